/*
 * Packages a WorkflowViewModel as a one-argument function that forwards every face capture flow
 * processor outcome to handleFaceTaskProcessorOutcome, so the outcome stream can be subscribed
 * with it directly.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.processor.DisplayFaceCaptureFlowProcessor
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class FaceTaskOutcomeHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handleFaceTaskProcessorOutcome", "handleFaceTaskProcessorOutcome(Lcom/ixsafen/workflow/internal/ui/processor/DisplayFaceCaptureFlowProcessor\$ProcessorOutcome;)V", 0), Function1<DisplayFaceCaptureFlowProcessor.ProcessorOutcome, Any?> {
    override fun invoke(outcome: DisplayFaceCaptureFlowProcessor.ProcessorOutcome): Any? {
        (receiver as WorkflowViewModel).handleFaceTaskProcessorOutcome(outcome)
        return Unit
    }
}
