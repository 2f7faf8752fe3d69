// Stand-in for the ixsafen workflow SDK's entry type (not served by any registry): only its exception.
package com.ixsafen.workflow

interface IxsafenWorkflow {
    open class WorkflowException(message: String?, cause: Throwable? = null) : Exception(message, cause)
}
