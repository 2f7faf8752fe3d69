/*
 * Reads hostedWebModuleResult from a hosted web module fragment-result event as a
 * property-reference object, so the shared INSTANCE can map such events to their result.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.model.UIEvent
import kotlin.jvm.internal.PropertyReference1Impl

internal class HostedWebModuleResultProperty : PropertyReference1Impl(UIEvent.OnFragmentResult.OnHostedWebModuleResult::class.java, "hostedWebModuleResult", "getHostedWebModuleResult()Lcom/ixsafen/hosted/web/module/model/HostedWebModuleResult;", 0) {
    override fun get(receiver: Any?): Any? {
        // The cast fails for null or for any other fragment-result or UI event type.
        return (receiver as UIEvent.OnFragmentResult.OnHostedWebModuleResult).hostedWebModuleResult
    }

    companion object {
        @JvmField
        val INSTANCE = HostedWebModuleResultProperty()
    }
}
