/*
 * Polls the GPS and network locations and writes each one found as a JSON object, under a
 * DisclosureManager for the location disclosure.
 */
package app.telemetry

import android.content.Context
import com.belnevio.MMEConstants
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

/** The GPS_POLLING_LOCATION log: the current GPS and network locations, polled now. */
class LocationDataProvider(
    context: Context,
    disclosureService: DisclosureHolder,
    private val datumResolver: DatumResolver,
) : SingleKeyProvider<JsonArray>(
    DeviceLogKeys.pollingGpsLocation,
    DisclosureManager(context, disclosureService, types = listOf(MMEConstants.DISCLOSURES.LOCATION)),
) {
    override suspend fun provide(): JsonArray {
        val polled = listOf(SensorFieldRegistry.locationPolledGps, SensorFieldRegistry.locationPolledNetwork)
        val data = datumResolver.resolve(polled)
        // Entries for which getOrLog yields null are dropped, so the array holds zero to two
        // objects, GPS before network.
        return buildJsonArray { polled.mapNotNull { data.getOrLog(it) }.forEach { addJsonObject(LocationJsonWriter(it)) } }
    }
}
