/*
 * Completion handler that stops location updates to the given listener whatever the throwable is;
 * any exception from removeUpdates is caught and discarded.
 */
package app.telemetry

import android.annotation.SuppressLint
import android.location.LocationManager
import kotlinx.coroutines.CoroutineScope

class LocationUpdateRemover(
    private val scope: CoroutineScope,
    private val locationManager: LocationManager,
    private val listener: SingleLocationListener
) : (Throwable?) -> Unit {
    @SuppressLint("MissingPermission")
    override fun invoke(ex: Throwable?) = runCatching {
        locationManager.removeUpdates(listener)
    }.let { Unit }
}
