/*
 * Reads the captureResult of an activity-result UI event through a property-reference object,
 * letting callers pass the shared INSTANCE wherever a one-argument getter is expected.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.model.UIEvent
import kotlin.jvm.internal.PropertyReference1Impl

internal class CaptureResultProperty : PropertyReference1Impl(UIEvent.OnActivityResult::class.java, "captureResult", "getCaptureResult()Lcom/ixsafen/workflow/internal/workflow/model/CaptureResult;", 0) {
    override fun get(receiver: Any?): Any? {
        // The cast throws for a null receiver or any other event type.
        return (receiver as UIEvent.OnActivityResult).captureResult
    }

    companion object {
        @JvmField
        val INSTANCE = CaptureResultProperty()
    }
}
