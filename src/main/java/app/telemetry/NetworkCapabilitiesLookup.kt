/*
 * Wraps ConnectivityManager.getNetworkCapabilities as a function value, so callers can map a
 * possibly null Network straight to its capabilities.
 */
package app.telemetry

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkCapabilitiesLookup constructor(
    private val connectivityManager: ConnectivityManager,
) : Function1<Network?, NetworkCapabilities?> {
    override fun invoke(p1: Network?): NetworkCapabilities? {
        return connectivityManager.getNetworkCapabilities(p1)
    }
}
