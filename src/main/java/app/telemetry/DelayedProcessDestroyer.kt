/*
 * Waits delayMillis, then destroys the process; if the coroutine is cancelled during the wait,
 * destroy is never reached.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedProcessDestroyer(private val delayMillis: Long, private val process: Process) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        process.destroy()
    }
}
