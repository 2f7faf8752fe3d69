package app.telemetry

import kotlinx.serialization.json.JsonArray

/** The TELEPHONY_INFO log: the SIM, carrier and cell fields, written by [TelephonyInfoFormatter]. */
class DeviceReportProvider(private val dataManager: DatumResolver) : SingleKeyProvider<JsonArray>(DeviceLogKeys.carrierDataKey) {
    override suspend fun provide(): JsonArray {
        val fields = SensorFieldRegistry.fields
        // The telephony fields are registered together, from the cell tower id to the world phone flag.
        val telephony = fields.subList(fields.indexOf(SensorFieldRegistry.cellTowerId), fields.indexOf(SensorFieldRegistry.isWorldPhone) + 1)
        return JsonArray(listOf(CursorJsonBuilder(dataManager.resolve(telephony)).build(TelephonyInfoFormatter)))
    }
}
