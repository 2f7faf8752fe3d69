package app.telemetry

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.closeScope() {
    // Resolve and close failures are logged apart, and neither reaches the caller.
    val gate = runCatching { InMobileKoin.koin.scopeRegistry.rootScope.get<FingerprintGate>() }
        .onFailure { LogDispatcher.errorThrowable(it) }
        .getOrNull()
    runCatching { gate?.close() }
        .onFailure { LogDispatcher.warnThrowable(it) }
}
