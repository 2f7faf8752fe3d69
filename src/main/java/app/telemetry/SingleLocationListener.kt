package app.telemetry

import android.location.Location
import android.location.LocationListener

/** Hands the first location a provider reports to [onLocation]. */
class SingleLocationListener(private val onLocation: (Location) -> Unit) : LocationListener {
    private var delivered = false

    override fun onLocationChanged(location: Location) {
        if (!delivered) {
            delivered = true
            onLocation(location)
        }
    }
}
