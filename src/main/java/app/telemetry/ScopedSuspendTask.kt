package app.telemetry

import kotlinx.coroutines.CoroutineScope

class ScopedSuspendTask(
    private val code: Int,
    private val block: suspend CoroutineScope.() -> Any?
) {
    suspend operator fun invoke(): Any? {
        // Runs the block via InMobileBridge under code; the result is untyped, so callers cast.
        return InMobileBridge.runTracked(code, block)
    }
}
