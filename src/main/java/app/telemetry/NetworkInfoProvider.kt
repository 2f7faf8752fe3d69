/*
 * Builds the Wi-Fi connection log as a one-element JSON array: a JsonReportBuilder report holding
 * a connected flag, the Wi-Fi details when a WifiInfo is found, and the active network's HTTP
 * proxy if one is set. The DisclosureManager is built with the network state and Wi-Fi state
 * permissions. WifiInfoLookup finds the WifiInfo, given a lazily built NetworksProvider.
 */
package app.telemetry

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject

/**
 * The WIFI_CONNECTION log: the Wi-Fi network the device is connected to, and the proxy of the
 * active network.
 */
class NetworkInfoProvider(val context: Context) : SingleKeyProvider<JsonArray>(
    DeviceLogKeys.wifiConnection,
    DisclosureManager(context, DisclosureHolder(), names = listOf(NETWORK_STATE_PERMISSION, permissionWrapper.permission)),
) {
    override suspend fun provide(): JsonArray {
        val report = JsonReportBuilder(context).buildReport { collector ->
            val wifiInfo = WifiInfoLookup(this, collector, SafeLazy(NetworksProvider(this)))()
            // connected is false whenever no WifiInfo was found, and then no other Wi-Fi fields
            // are written.
            collector.put("connected", wifiInfo != null)
            if (wifiInfo != null) {
                @Suppress("DEPRECATION")
                collector.put("ssid", wifiInfo.ssid)
                @Suppress("DEPRECATION")
                collector.put("bssid", wifiInfo.bssid)
                collector.put("rssi", wifiInfo.rssi)
                collector.put("link_speed_mbps", wifiInfo.linkSpeed)
                collector.put("frequency_mhz", wifiInfo.frequency)
                @Suppress("DEPRECATION")
                collector.put("ip_address", wifiInfo.ipAddress)
            }
            val connectivityManager = context.getSystemServiceOrThrow<ConnectivityManager>()
            // A missing active network and a missing proxy both skip the proxy field, so it is
            // never written as null.
            connectivityManager.activeNetwork?.let { connectivityManager.getLinkProperties(it)?.httpProxy }?.let { proxy ->
                collector.put("proxy", buildJsonObject(ProxyInfoJsonBuilder(proxy)))
            }
        }
        // The array always has exactly one element, the report.
        return JsonArray(listOf(report))
    }

    companion object {
        const val NETWORK_STATE_PERMISSION = Manifest.permission.ACCESS_NETWORK_STATE

        /** The transport info of a network's capabilities, which carries the WifiInfo. */
        val sdkQGate = ApiLevelRange(Build.VERSION_CODES.Q)

        val wifiAwareRange = ApiLevelRange(Build.VERSION_CODES.O)

        val permissionWrapper = PermissionWrapper(Manifest.permission.ACCESS_WIFI_STATE)
    }
}
