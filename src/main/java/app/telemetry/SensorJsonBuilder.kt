/*
 * Adds six numeric fields, three accelerometer axes and three gyroscope axes, to a JSON object
 * being built. With null data the object gets none of these keys rather than null values, so
 * readers must treat the keys as optional.
 */
package app.telemetry

import com.belnevio.sse.models.AccelerometerData
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** Writes the averaged accelerometer and gyroscope axes; nothing when there was no reading. */
class SensorJsonBuilder(private val data: AccelerometerData?) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        data ?: return
        builder.put("accelerometer_x", data.accelerometerX)
        builder.put("accelerometer_y", data.accelerometerY)
        builder.put("accelerometer_z", data.accelerometerZ)
        builder.put("gyroscope_x", data.gyroscopeX)
        builder.put("gyroscope_y", data.gyroscopeY)
        builder.put("gyroscope_z", data.gyroscopeZ)
    }
}
