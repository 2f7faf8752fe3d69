/*
 * Reports whether a named location provider is enabled, returning false whenever the
 * LocationManager call throws instead of passing the exception on.
 */
package app.telemetry

import android.content.Context
import android.location.LocationManager

internal class LocationProviderCheck(
    private val context: Context,
    private val locationManager: LocationManager
) : (String) -> Boolean {
    override fun invoke(name: String): Boolean =
        runCatching { locationManager.isProviderEnabled(name) }.getOrDefault(false)
}
