/*
 * Extracts captureResult from an OnActivityResult UI event through a reusable property-reference
 * object whose single shared copy is INSTANCE.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.model.UIEvent
import kotlin.jvm.internal.PropertyReference1Impl

internal class FlowExitCaptureResultProperty : PropertyReference1Impl(UIEvent.OnActivityResult::class.java, "captureResult", "getCaptureResult()Lcom/ixsafen/workflow/internal/workflow/model/CaptureResult;", 0) {
    override fun get(receiver: Any?): Any? {
        // Any receiver that is null or of another event type makes this cast throw.
        return (receiver as UIEvent.OnActivityResult).captureResult
    }

    companion object {
        @JvmField
        val INSTANCE = FlowExitCaptureResultProperty()
    }
}
