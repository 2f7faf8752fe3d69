/*
 * Writes a Location's coordinates, provider, accuracy, altitude and speed into a caller-supplied
 * JSON object builder.
 */
package app.telemetry

import android.location.Location
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

class LocationJsonBuilder(private val location: Location) {
    operator fun invoke(locationBuilder: JsonObjectBuilder) {
        // Numbers go in as strings, so latitude 51.5 becomes "51.5"; provider is put as given.
        locationBuilder.put("latitude", location.latitude.toString())
        locationBuilder.put("longitude", location.longitude.toString())
        locationBuilder.put("provider", location.provider)
        locationBuilder.put("accuracy", location.accuracy.toString())
        locationBuilder.put("altitude", location.altitude.toString())
        locationBuilder.put("speed", location.speed.toString())
    }
}
