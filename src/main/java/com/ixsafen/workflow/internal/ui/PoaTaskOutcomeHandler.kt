/*
 * Turns a WorkflowViewModel into a one-argument function that forwards each PoaFlowProcessor
 * outcome to handlePoaTaskProcessorOutcome, so the proof-of-address processor's outcomes can be
 * consumed directly.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.processor.PoaFlowProcessor
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PoaTaskOutcomeHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handlePoaTaskProcessorOutcome", "handlePoaTaskProcessorOutcome(Lcom/ixsafen/workflow/internal/ui/processor/PoaFlowProcessor\$ProcessorOutcome;)V", 0), Function1<PoaFlowProcessor.ProcessorOutcome, Any?> {
    override fun invoke(outcome: PoaFlowProcessor.ProcessorOutcome): Any? {
        (receiver as WorkflowViewModel).handlePoaTaskProcessorOutcome(outcome)
        // Unit fills in for the void result.
        return Unit
    }
}
