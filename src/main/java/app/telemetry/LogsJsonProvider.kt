/*
 * Supplies the value for the sensor-data log key. It resolves the accelerometerGyro field through
 * the DatumResolver, and SensorJsonBuilder turns that field into one JSON object, which becomes
 * the only element of the returned array.
 */
package app.telemetry

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

internal class LogsJsonProvider(
    private val dataManager: DatumResolver,
) : SingleKeyProvider<JsonArray>(
    key = DeviceLogKeys.sensorDataLogKey,
) {

    override suspend fun provide(): JsonArray {
        val keys = listOf(SensorFieldRegistry.accelerometerGyro)
        val snapshot = dataManager.resolve(keys)
        val fields = snapshot.getOrLog(SensorFieldRegistry.accelerometerGyro)
        return buildJsonArray {
            addJsonObject(SensorJsonBuilder(fields))
        }
    }
}
