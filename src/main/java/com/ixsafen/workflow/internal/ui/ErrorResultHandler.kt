/*
 * Exposes a WorkflowViewModel's handleErrorResult as a one-argument function, so each
 * CaptureResult.ErrorResult reaching it, for example from a stream subscription, is passed
 * straight to the view model.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.workflow.model.CaptureResult
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ErrorResultHandler(receiver: WorkflowViewModel) : FunctionReferenceImpl(1, receiver, WorkflowViewModel::class.java, "handleErrorResult", "handleErrorResult(Lcom/ixsafen/workflow/internal/workflow/model/CaptureResult\$ErrorResult;)V", 0), Function1<CaptureResult.ErrorResult, Any?> {
    override fun invoke(errorResult: CaptureResult.ErrorResult): Any? {
        (receiver as WorkflowViewModel).handleErrorResult(errorResult)
        return Unit
    }
}
