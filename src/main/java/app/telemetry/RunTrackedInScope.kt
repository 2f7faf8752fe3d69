package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * The work runs inside a fresh coroutineScope, passing code through unchanged.
 */
private suspend fun runTrackedInScope(code: Int, block: suspend CoroutineScope.() -> Any?): Any? =
    coroutineScope { InMobileBridge.runTracked(code, block) }
