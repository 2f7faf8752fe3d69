// Stand-in for the ixsafen workflow SDK's task types (not served by any registry).
package com.ixsafen.workflow.internal.workflow

abstract class WorkflowTask(val id: String) {
    class FaceVideoTask(id: String) : WorkflowTask(id)

    class FacePhotoTask(id: String) : WorkflowTask(id)
}
