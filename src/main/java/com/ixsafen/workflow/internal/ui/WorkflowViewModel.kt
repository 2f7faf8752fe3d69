package com.ixsafen.workflow.internal.ui

import androidx.lifecycle.ViewModel
import com.ixsafen.workflow.IxsafenWorkflow
import com.ixsafen.workflow.internal.ui.model.UIEvent
import com.ixsafen.workflow.internal.ui.processor.DisplayDocumentCaptureFlowProcessor
import com.ixsafen.workflow.internal.ui.processor.DisplayFaceCaptureFlowProcessor
import com.ixsafen.workflow.internal.ui.processor.PoaFlowProcessor
import com.ixsafen.workflow.internal.workflow.model.CaptureResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Takes the screen's events and the capture flows' results; [steps] gives, in order, each
 * processor outcome to act on and each exception that ends the workflow.
 */
internal class WorkflowViewModel : ViewModel() {
    val _uiEvents: PublishSubject<UIEvent> = PublishSubject.create()
    private val _steps: PublishSubject<Any> = PublishSubject.create()
    val steps: Observable<Any> get() = _steps

    fun handleDocumentTaskProcessorOutcome(outcome: DisplayDocumentCaptureFlowProcessor.ProcessorOutcome) {
        _steps.onNext(outcome)
    }

    fun handleFaceTaskProcessorOutcome(outcome: DisplayFaceCaptureFlowProcessor.ProcessorOutcome) {
        _steps.onNext(outcome)
    }

    fun handlePoaTaskProcessorOutcome(outcome: PoaFlowProcessor.ProcessorOutcome) {
        _steps.onNext(outcome)
    }

    fun handleExceptionResult(exception: IxsafenWorkflow.WorkflowException) {
        _steps.onNext(exception)
    }

    fun handleErrorResult(errorResult: CaptureResult.ErrorResult) {
        handleExceptions(errorResult.exception)
    }

    // Any other failure ends the workflow as a WorkflowException
    fun handleExceptions(throwable: Throwable) {
        handleExceptionResult(
            throwable as? IxsafenWorkflow.WorkflowException
                ?: IxsafenWorkflow.WorkflowException(throwable.message, throwable)
        )
    }
}
