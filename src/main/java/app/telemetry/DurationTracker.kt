/*
 * Times blocks and logs the result, but only when debugBuild is true; otherwise the block runs and
 * nothing is recorded. Each measured duration is appended to a list guarded by its own lock. After
 * every timed call, the running count and the summed total are logged as well.
 */
package app.telemetry

class DurationTracker(private val debugBuild: Boolean) {

    private val durations = ArrayList<Long>()

    fun<T : Any?> exec(label: String, block: () -> T) :
            T {
        if (!debugBuild) {
            return block()
        }
        // Values are nanoseconds, e.g. 2500000 ns logs as 2ms.
        val startNanos = System.nanoTime()
        val rv = block()
        val endNanos = System.nanoTime()
        val duration = endNanos - startNanos
        synchronized(durations) { durations.add(duration) }
        val logger = ProviderRegistry.logger
        val message = "$label took ${duration}ns (${duration / 1000000}ms)"
        logger.debugFormat(message )

        val totalOps = operationCount()
        val total = totalNanos()
        val totalMillis = totalMillis()
        logger.debugFormat("Running total $totalOps " +
                    "operations in ${total} (${totalMillis}ms)")
        return rv
    }

    fun operationCount() : Int {
        return synchronized(durations) { durations.size }
    }

    // in nanos
    fun totalNanos() : Long {
        return synchronized(durations) { durations.reduce { a, b -> a + b } }
    }
    // in millis
    fun totalMillis() : Long {
        // Integer division truncates, so 2999999 ns gives 2ms.
        return totalNanos() / 1000000
    }
}
