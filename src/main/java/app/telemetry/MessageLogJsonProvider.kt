/*
 * Resolves the malware report through DatumResolver, falls back to MalwareLogFallback when it is
 * absent, and returns it as a one-element JSON array for the malwareInfo key.
 */
package app.telemetry

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

internal class MessageLogJsonProvider(
    private val dataManager: DatumResolver,
) : SingleKeyProvider<JsonArray>(DeviceLogKeys.malwareInfo) {

    override suspend fun provide(): JsonArray =
        dataManager.resolve(listOf(SensorFieldRegistry.malwareReport))
            .getOrElse(SensorFieldRegistry.malwareReport, MalwareLogFallback)
            .let { log ->
                buildJsonArray { addJsonObject(MalwareLogBuilder(log)) }
            }
}
