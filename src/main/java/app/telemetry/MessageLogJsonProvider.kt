package app.telemetry

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

internal class MessageLogJsonProvider(
    private val dataManager: DatumResolver,
) : SingleKeyProvider<JsonArray>(DeviceLogKeys.cameraInfoLogs) {

    /**
     * Uses MalwareLogFallback when the resolved map lacks messageLogField. The array always holds
     * exactly one object.
     */
    override suspend fun provide(): JsonArray =
        dataManager.resolve(listOf(DatumKeys.messageLogField))
            .getOrDefault(DatumKeys.messageLogField, MalwareLogFallback)
            .let { log ->
                buildJsonArray { addJsonObject(MalwareLogBuilder(log)) }
            }
}
