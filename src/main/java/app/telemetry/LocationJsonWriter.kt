/*
 * Copies a Location's coordinates, provider, accuracy, altitude and speed into a JSON object
 * builder when invoked, and stores each number as a string.
 */
package app.telemetry

import android.location.Location
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

class LocationJsonWriter(private val location: Location) : Function1<JsonObjectBuilder, Unit> {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.put("latitude", location.latitude.toString())
        builder.put("longitude", location.longitude.toString())
        // A null provider is written as JSON null, not as a string.
        builder.put("provider", location.provider)
        builder.put("accuracy", location.accuracy.toString())
        builder.put("altitude", location.altitude.toString())
        builder.put("speed", location.speed.toString())
    }
}
