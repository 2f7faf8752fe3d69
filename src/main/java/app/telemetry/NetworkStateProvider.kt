/*
 * Reports the connection type and traffic as a one-object JSON array, and also serves as the
 * NetworkMonitor that its factory hands out. TrafficJsonBuilder fills that single object from this
 * provider.
 */
package app.telemetry

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

/** The NETWORK_DATA_USAGE log: the connection type and the traffic since boot. */
class NetworkStateProvider(private val context: Context) :
    SingleKeyProvider<JsonArray>(DeviceLogKeys.networkDataKey), NetworkMonitor {

    override suspend fun provide(): JsonArray = buildJsonArray { addJsonObject(TrafficJsonBuilder(this@NetworkStateProvider)) }

    /** "NONE" without a connection or without the network state permission. */
    override fun connectionType(): String {
        // Without ACCESS_NETWORK_STATE the connectivity queries are not attempted at all.
        if (!context.hasPermission(NetworkInfoProvider.NETWORK_STATE_PERMISSION)) return "NONE"
        val connectivityManager = context.getSystemServiceOrThrow<ConnectivityManager>()
        // A missing active network or missing capabilities also give NONE.
        val capabilities = connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
            ?: return "NONE"
        // The checks run in this order and the first match wins, so a network with both Wi-Fi and
        // VPN transports reports WIFI.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "BLUETOOTH"
            else -> "OTHER"
        }
    }
}
