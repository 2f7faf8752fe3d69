/*
 * Wraps a suspend block so that each run first records the integer value as a breadcrumb.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope

class BreadcrumbWrapper(private val value: Int, private val block: suspend (CoroutineScope) -> Any?) {
    suspend fun invoke(scope: CoroutineScope): Any? {
        // If the coroutine context holds no BreadcrumbContext, nothing is recorded but the block
        // still runs.
        scope.coroutineContext[BreadcrumbContext]?.addBreadcrumb(value.toString())
        return block(scope)
    }
}
