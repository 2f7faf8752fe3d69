/*
 * Bridges a Consumer callback to a suspended coroutine by resuming it with the location it
 * receives, which may be null.
 */
package app.telemetry

import android.location.Location
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class LocationContinuationConsumer<T>(
    private val continuation: CancellableContinuation<Location?>
) : Consumer<Location?> {
    override fun accept(location: Location?) {
        continuation.resume(location)
    }
}
