package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.workflow.WorkflowTask
import kotlin.jvm.functions.Function1

/**
 * Predicate that returns true for face video and face photo tasks and false for all other workflow
 * tasks.
 */
internal object IsSelfieOrFaceVideoTask : Function1<WorkflowTask, Boolean> {
    override fun invoke(task: WorkflowTask): Boolean {
        return task is WorkflowTask.FaceVideoTask || task is WorkflowTask.FacePhotoTask
    }
}
