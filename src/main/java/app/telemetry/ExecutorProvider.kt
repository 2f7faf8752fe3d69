package app.telemetry

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The thread pool behind the SDK's Future-returning calls.
 */
object ExecutorProvider {
    val instance: ExecutorService by lazy { Executors.newCachedThreadPool() }
}
