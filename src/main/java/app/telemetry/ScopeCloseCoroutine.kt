/*
 * Cancels the CoroutineScope that Koin's root scope provides, not the receiver. Lookup and cancel
 * failures are logged and not thrown.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

private suspend fun CoroutineScope.closeScope() {
    val gate = runCatching { InMobileKoin.koin.scopeRegistry.rootScope.get<CoroutineScope>() }
        .onFailure { LogDispatcher.errorThrowable(it) }
        .getOrNull()
    runCatching { gate?.cancel() }
        .onFailure { LogDispatcher.warnThrowable(it) }
}
