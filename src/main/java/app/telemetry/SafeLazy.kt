package app.telemetry

/**
 * Thread-safe lazy value that caches the initializer's outcome, failures included.
 */
class SafeLazy<T>(val initializer: () -> T) {
    /**
     * The cached outcome of the initializer, or null before the first resolution.
     */
    var value: Result<T>? = null

    /**
     * Returns the cached value, running the initializer once if needed.
     * Rethrows the initializer's failure.
     */
    fun resolve(): T {
        // Lock-free fast path once resolved; failures are cached too and never retried.
        value?.let { return it.getOrThrow() }
        synchronized(this) {
            // Recheck under the lock so the initializer runs once.
            value?.let { return it.getOrThrow() }
            val result = runCatching { initializer() }
            value = result
            return result.getOrThrow()
        }
    }
}
