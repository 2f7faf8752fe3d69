/*
 * Reads avcHostResult from a motion fragment-result UI event through a property-reference object,
 * so the shared INSTANCE can turn such events into their host result inside stream operators.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.model.UIEvent
import kotlin.jvm.internal.PropertyReference1Impl

internal class MotionAvcHostResultProperty : PropertyReference1Impl(UIEvent.OnFragmentResult.OnMotionResult::class.java, "avcHostResult", "getAvcHostResult()Lcom/ixsafen/android/sdk/capture/component/active/video/capture/presentation/host/MotionHostFragment\$AvcHostResult;", 0) {
    override fun get(receiver: Any?): Any? {
        // Throws if the receiver is null or a different fragment-result type.
        return (receiver as UIEvent.OnFragmentResult.OnMotionResult).avcHostResult
    }

    companion object {
        @JvmField
        val INSTANCE = MotionAvcHostResultProperty()
    }
}
