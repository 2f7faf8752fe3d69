// Stand-in for the ixsafen workflow SDK's PoaFlowProcessor (not served by any registry): only its outcome type.
package com.ixsafen.workflow.internal.ui.processor

class PoaFlowProcessor {
    // What a finished capture flow reports for its task
    data class ProcessorOutcome(val taskId: String)
}
