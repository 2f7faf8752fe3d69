/*
 * Writes one scan result into a JSON object builder as five fields, with the SSID supplied apart
 * from the ScanResult.
 */
package app.telemetry

import android.net.wifi.ScanResult
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** Writes one Wi-Fi network of a scan. */
class WifiScanJsonWriter(private val ssid: String?, private val result: ScanResult) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // A null SSID is written as JSON null rather than being omitted.
        builder.put("ssid", ssid)
        builder.put("bssid", result.BSSID)
        builder.put("level", result.level)
        builder.put("frequency", result.frequency)
        builder.put("capabilities", result.capabilities)
    }
}
