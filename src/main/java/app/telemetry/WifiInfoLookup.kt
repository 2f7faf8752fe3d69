package app.telemetry

import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiInfo
import android.os.Build

import androidx.core.content.ContextCompat

/**
 * Resolves the active Wi-Fi connection's info.  Tries
 * `NetworkCapabilities.transportInfo` of the active network first
 * (API 29+), then falls back to scanning every network the system
 * tracks and returning the first Wi-Fi transport info found.
 *
 * @throws IllegalStateException if [Context] cannot resolve a
 * [ConnectivityManager].
 */
internal class WifiInfoLookup(
    private val provider: NetworkInfoProvider,
    private val owner: AttributeCollector,
    private val allNetworks: SafeLazy<Array<Network>>,
) : () -> WifiInfo? {

    override fun invoke(): WifiInfo? {
        val connectivityManager =
            ContextCompat.getSystemService(provider.context, ConnectivityManager::class.java)
                ?: throw IllegalStateException(
                    "Unable to obtain a system service of type ${ConnectivityManager::class.qualifiedName}",
                )
        // transportInfo only exists from API 29, so older devices go straight to the scan below.
        val activeWifiInfo = if (Build.VERSION.SDK_INT >= 29) {
            // With no active network, or no capabilities for it, this yields null and the scan
            // runs.
            connectivityManager.activeNetwork
                ?.let { connectivityManager.getNetworkCapabilities(it) }
                ?.transportInfo as? WifiInfo
        } else {
            null
        }
        // Returns the first tracked network whose capabilities carry a WifiInfo, or null if none
        // does or the array is empty.
        return activeWifiInfo
            ?: allNetworks.resolve()
                .asSequence()
                .mapNotNull(NetworkCapabilitiesLookup(connectivityManager))
                .filterIsInstance<WifiInfo>()
                .firstOrNull()
    }
}
