package app.telemetry

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks the provider for location updates and returns the first one; the updates are removed when
 * it arrives or the wait is cancelled. For devices without getCurrentLocation.
 */
internal class LocationUpdateCoroutine(
    private val manager: LocationManager,
    private val provider: String,
) : suspend (CoroutineScope) -> Location? {
    @SuppressLint("MissingPermission")
    override suspend fun invoke(scope: CoroutineScope): Location? = suspendCancellableCoroutine { continuation ->
        lateinit var listener: SingleLocationListener
        listener = SingleLocationListener { location ->
            manager.removeUpdates(listener)
            continuation.resume(location)
        }
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        continuation.invokeOnCancellation(LocationUpdateRemover(scope, manager, listener))
    }
}
