package app.telemetry

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element naming the public operation a coroutine runs for, followed by the
 * steps it passed; error reports carry the chain as method code.
 */
class BreadcrumbContext(name: String) : AbstractCoroutineContextElement(Key) {
    val breadcrumbs: MutableList<String> = mutableListOf(name)

    fun addBreadcrumb(breadcrumb: String) {
        breadcrumbs += breadcrumb
    }

    companion object Key : CoroutineContext.Key<BreadcrumbContext>
}
