/*
 * Turns a WorkflowViewModel into a one-argument function that hands each WorkflowException from
 * document capture to handleExceptionResult, so it can be supplied as a callback or stream
 * consumer.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.IxsafenWorkflow
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class DocumentCaptureExceptionHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handleExceptionResult", "handleExceptionResult(Lcom/ixsafen/workflow/IxsafenWorkflow\$WorkflowException;)V", 0), Function1<IxsafenWorkflow.WorkflowException, Any?> {
    override fun invoke(exception: IxsafenWorkflow.WorkflowException): Any? {
        (receiver as WorkflowViewModel).handleExceptionResult(exception)
        // Unit is returned only to satisfy Function1, since the target method has no result.
        return Unit
    }
}
