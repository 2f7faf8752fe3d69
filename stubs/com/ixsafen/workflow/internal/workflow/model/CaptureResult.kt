// Stand-in for the ixsafen workflow SDK's capture result (not served by any registry).
package com.ixsafen.workflow.internal.workflow.model

sealed class CaptureResult {
    data class ErrorResult(val exception: Exception) : CaptureResult()
}
