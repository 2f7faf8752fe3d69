package app.telemetry

/**
 * Destroys the given process after waiting for the given delay.
 */
object ProcessTerminator {
    suspend fun terminate(timeoutMillis: Long, process: Process) {
        // Cancellation during the wait ends here and skips destroy().
        kotlinx.coroutines.delay(timeoutMillis)
        process.destroy()
    }
}
