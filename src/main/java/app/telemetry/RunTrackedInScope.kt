package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * The work runs inside a fresh coroutineScope, passing numRetries through unchanged.
 */
private suspend fun runTrackedInScope(numRetries: Int, block: suspend CoroutineScope.() -> Any?): Any? =
    coroutineScope { InMobileBridge.runTracked(numRetries, block) }
