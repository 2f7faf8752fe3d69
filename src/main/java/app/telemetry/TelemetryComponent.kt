package app.telemetry

import android.content.Context
import com.belnevio.MMEConstants
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The SPOOF_HISTORY log: whether the device fakes its location, lets apps from unknown sources in,
 * or runs an instrumentation toolkit. Mock locations are read from the last known locations, so
 * the location disclosure gates it.
 */
class TelemetryComponent(
    private val context: Context,
    disclosureService: DisclosureHolder,
    private val dataManager: DatumResolver,
) : SingleKeyProvider<JsonArray>(
    DeviceLogKeys.spoofHistory,
    DisclosureManager(context, disclosureService, types = listOf(MMEConstants.DISCLOSURES.LOCATION)),
) {
    override suspend fun provide(): JsonArray {
        val frida = dataManager.resolve(listOf(SensorFieldRegistry.fridaDetected)).getOrLog(SensorFieldRegistry.fridaDetected)
        return JsonArray(
            listOf(
                buildJsonObject {
                    put("mock_location", context.hasMockLocation())
                    put("unknown_sources_allowed", context.isUnknownSourcesAllowed())
                    put("frida_detected", frida)
                },
            ),
        )
    }
}
