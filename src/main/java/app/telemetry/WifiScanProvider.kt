package app.telemetry

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.belnevio.MMEConstants
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

/**
 * Collects nearby Wi-Fi networks as a JSON array under the WLAN scan log key. It hands the
 * superclass a DisclosureManager that lists the Wi-Fi state, Wi-Fi change and coarse-location
 * permissions along with the location disclosure. When Wi-Fi is off or WifiManager is unavailable,
 * the array is empty. Otherwise it requests a scan and appends one object per scan result, each
 * written by WifiScanJsonWriter.
 */
class WifiScanProvider(appContext: Context, disclosureService: DisclosureHolder) : SingleKeyProvider<JsonArray>(DeviceLogKeys.keyWlanScanLog, DisclosureManager(
    appContext = appContext, disclosureService, names =
        listOf(
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        types = listOf(MMEConstants.DISCLOSURES.LOCATION)
)) {
    private val context: Context = appContext
    override suspend fun provide(): JsonArray {
        val array = buildJsonArray {
            val wifi = ContextCompat.getSystemService(context, WifiManager::class.java)
            if (wifi?.isWifiEnabled == true) {
                // startScan only requests a scan, so the scanResults read right after may still be
                // from an earlier scan.
                wifi.startScan()
                wifi.scanResults?.forEach {
                    // From TIRAMISU on, the SSID is taken from wifiSsid's string form, while
                    // earlier versions use the deprecated SSID field. Either may be null and is
                    // passed on as is.
                    val ssid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.wifiSsid?.toString() else @Suppress("DEPRECATION") it.SSID
                    addJsonObject(WifiScanJsonWriter(ssid, it))
                }
            }
        }
        return array
    }
}
