/*
 * Adapts a WorkflowViewModel into a one-argument function that delivers each document capture flow
 * processor outcome to handleDocumentTaskProcessorOutcome, for use where a lambda or stream
 * subscriber is needed.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.processor.DisplayDocumentCaptureFlowProcessor
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class DocumentTaskOutcomeHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handleDocumentTaskProcessorOutcome", "handleDocumentTaskProcessorOutcome(Lcom/ixsafen/workflow/internal/ui/processor/DisplayDocumentCaptureFlowProcessor\$ProcessorOutcome;)V", 0), Function1<DisplayDocumentCaptureFlowProcessor.ProcessorOutcome, Any?> {
    override fun invoke(outcome: DisplayDocumentCaptureFlowProcessor.ProcessorOutcome): Any? {
        (receiver as WorkflowViewModel).handleDocumentTaskProcessorOutcome(outcome)
        // Unit stands in for the void result of the target.
        return Unit
    }
}
