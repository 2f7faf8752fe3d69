/*
 * Routes any Throwable to the bound WorkflowViewModel's handleExceptions, giving the view model a
 * ready error callback for stream subscriptions.
 */
package com.ixsafen.workflow.internal.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ExceptionsHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handleExceptions", "handleExceptions(Ljava/lang/Throwable;)V", 0), Function1<Throwable, Any?> {
    override fun invoke(throwable: Throwable): Any? {
        (receiver as WorkflowViewModel).handleExceptions(throwable)
        // Returns Unit because handleExceptions returns nothing.
        return Unit
    }
}
