/*
 * Turns every result recorded in the FingerprintGate's state into one JSON report and returns the
 * reports together as a JsonArray under the biometric log key. A single JsonReportBuilder builds
 * each report, with a FingerprintCollector pairing one result with the whole state.
 */
package app.telemetry

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import kotlinx.serialization.json.JsonArray

internal class BiometricJsonProvider(
    private val appContext: Context,
    private val biometricService: FingerprintGate
) : SingleKeyProvider<JsonArray>(DeviceLogKeys.biometricLogs) {
    companion object {
        val minApi23 = ApiLevelRange(Build.VERSION_CODES.M)
        val maxApi27 = ApiLevelRange(maxApi = Build.VERSION_CODES.O_MR1)
        @SuppressLint("InlinedApi")
        val permission = PermissionWrapper(Manifest.permission.USE_FINGERPRINT)
    }

    override suspend fun provide(): JsonArray {
        val authEventInfo = biometricService.fingerprintState
        val reportBuilder = JsonReportBuilder(appContext)
        // An empty recordedResults list yields an empty array.
        val list = authEventInfo.recordedResults.map { result ->
            val collector = FingerprintCollector(result, authEventInfo)
            reportBuilder.buildReport { with(collector) { it.collect() } }
        }
        return JsonArray(list)
    }
}
