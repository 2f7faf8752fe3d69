/*
 * Binds a WorkflowViewModel into a one-argument function that passes each WorkflowException from
 * liveness capture to handleExceptionResult, ready to serve as an error callback or stream
 * consumer.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.IxsafenWorkflow
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class LivenessCaptureExceptionHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handleExceptionResult", "handleExceptionResult(Lcom/ixsafen/workflow/IxsafenWorkflow\$WorkflowException;)V", 0), Function1<IxsafenWorkflow.WorkflowException, Any?> {
    override fun invoke(exception: IxsafenWorkflow.WorkflowException): Any? {
        (receiver as WorkflowViewModel).handleExceptionResult(exception)
        // Unit is returned only because Function1 needs a value.
        return Unit
    }
}
