package app.telemetry

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.closeScope() {
    // Resolve and close failures are logged apart, and neither reaches the caller.
    val gate = runCatching { KoinHolder.getKoin().scopeRegistry.rootScope.get<FingerprintGate>() }
        .onFailure { SdkLog.error(SdkLogTag, it, GateResolveFailureMessage) }
        .getOrNull()
    runCatching { gate?.close() }
        .onFailure { SdkLog.warn(SdkLogTag, it, GateCloseFailureMessage) }
}
