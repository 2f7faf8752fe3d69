// Stand-in for the ixsafen workflow SDK's DisplayFaceCaptureFlowProcessor (not served by any registry): only its outcome type.
package com.ixsafen.workflow.internal.ui.processor

class DisplayFaceCaptureFlowProcessor {
    // What a finished capture flow reports for its task
    data class ProcessorOutcome(val taskId: String)
}
