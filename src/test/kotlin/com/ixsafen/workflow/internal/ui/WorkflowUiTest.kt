/*
 * Plain JVM tests of the glue between workflow UI pieces and WorkflowViewModel. Outcome and
 * exception handlers feed the model's steps stream, BindToScreenAppearanceStop ties a stream's
 * lifetime to the model's UI events, and IsSelfieOrFaceVideoTask picks out face tasks.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.IxsafenWorkflow
import com.ixsafen.workflow.internal.ui.model.UIEvent
import com.ixsafen.workflow.internal.ui.processor.DisplayDocumentCaptureFlowProcessor
import com.ixsafen.workflow.internal.ui.processor.DisplayFaceCaptureFlowProcessor
import com.ixsafen.workflow.internal.ui.processor.PoaFlowProcessor
import com.ixsafen.workflow.internal.workflow.WorkflowTask
import com.ixsafen.workflow.internal.workflow.model.CaptureResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkflowUiTest {
    private val model = WorkflowViewModel()
    /**
     * Subscribed when the test instance is built, before any handler runs, so every step is
     * recorded in order.
     */
    private val steps = model.steps.test()

    @Test
    fun handlersReachTheViewModel() {
        val document = DisplayDocumentCaptureFlowProcessor.ProcessorOutcome("doc")
        val face = DisplayFaceCaptureFlowProcessor.ProcessorOutcome("face")
        val poa = PoaFlowProcessor.ProcessorOutcome("poa")
        val failure = IxsafenWorkflow.WorkflowException("capture failed")
        DocumentTaskOutcomeHandler(model).invoke(document)
        FaceTaskOutcomeHandler(model).invoke(face)
        PoaTaskOutcomeHandler(model).invoke(poa)
        DocumentCaptureExceptionHandler(model).invoke(failure)
        LivenessCaptureExceptionHandler(model).invoke(failure)
        SelfieCaptureExceptionHandler(model).invoke(failure)
        // The capture exception handlers emit the WorkflowException itself, unwrapped.
        steps.assertValues(document, face, poa, failure, failure, failure)

        val cause = IllegalStateException("camera")
        ExceptionsHandler(model).invoke(cause)
        ErrorResultHandler(model).invoke(CaptureResult.ErrorResult(cause))
        ExceptionsHandler(model).invoke(failure)
        // Skips the six steps asserted above. A plain exception, given directly or in an
        // ErrorResult, is wrapped with itself as the cause, while a WorkflowException is emitted
        // as the same instance.
        val wrapped = steps.values().drop(6)
        assertSame(cause, (wrapped[0] as IxsafenWorkflow.WorkflowException).cause)
        assertSame(cause, (wrapped[1] as IxsafenWorkflow.WorkflowException).cause)
        assertSame(failure, wrapped[2])
    }

    @Test
    fun boundStreamStopsAtOnStop() {
        val source = PublishSubject.create<Int>()
        val bound = Observable.wrap(BindToScreenAppearanceStop(source, model).invoke(UIEvent.OnStart)).test()
        source.onNext(1)
        model._uiEvents.onNext(UIEvent.OnStart)
        source.onNext(2)
        model._uiEvents.onNext(UIEvent.OnStop)
        source.onNext(3)
        // Value 1, sent before any OnStart event, still passes; OnStop completes the stream before
        // 3 is sent.
        bound.assertValues(1, 2).assertComplete()
        // Completion also disposed the upstream subscription, rather than only filtering values.
        assertFalse(source.hasObservers())
    }

    @Test
    fun selfieOrFaceVideoTasksOnly() {
        assertTrue(IsSelfieOrFaceVideoTask(WorkflowTask.FaceVideoTask("t1")))
        assertTrue(IsSelfieOrFaceVideoTask(WorkflowTask.FacePhotoTask("t2")))
        // An anonymous subclass stands for any other task kind.
        assertFalse(IsSelfieOrFaceVideoTask(object : WorkflowTask("t3") {}))
    }
}
