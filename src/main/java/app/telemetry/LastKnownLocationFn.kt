/*
 * Wraps LocationManager.getLastKnownLocation as a function from a provider name to a location,
 * which may be null.
 */
package app.telemetry

import android.location.Location
import android.location.LocationManager

class LastKnownLocationFn(val locationManager: LocationManager) : (String) -> Location? {
    override fun invoke(provider: String): Location? = locationManager.getLastKnownLocation(provider)
}
