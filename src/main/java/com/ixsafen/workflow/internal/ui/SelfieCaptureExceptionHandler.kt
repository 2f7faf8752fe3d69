/*
 * Wraps a WorkflowViewModel as a one-argument function that hands each WorkflowException from
 * selfie capture to handleExceptionResult, for use as a callback or stream error consumer.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.IxsafenWorkflow
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelfieCaptureExceptionHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handleExceptionResult", "handleExceptionResult(Lcom/ixsafen/workflow/IxsafenWorkflow\$WorkflowException;)V", 0), Function1<IxsafenWorkflow.WorkflowException, Any?> {
    override fun invoke(exception: IxsafenWorkflow.WorkflowException): Any? {
        (receiver as WorkflowViewModel).handleExceptionResult(exception)
        // Returns Unit since the forwarded method produces nothing.
        return Unit
    }
}
