package app.telemetry

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MutexLazy<T>(
    val mutex: Mutex = Mutex(),
    val initializer: suspend () -> T,
) {
    var cachedResult: Result<T>? = null

    suspend fun get(): T {
        cachedResult?.let {
            return it.getOrThrow()
        }
        mutex.withLock {
            // Another caller may have finished initializing while this one waited for the lock
            cachedResult?.let {
                return it.getOrThrow()
            }
            // A failure is cached like a value, so every later get() rethrows it and the
            // initializer never runs again.
            val result = runCatching { initializer() }
            cachedResult = result
            return result.getOrThrow()
        }
    }
}
