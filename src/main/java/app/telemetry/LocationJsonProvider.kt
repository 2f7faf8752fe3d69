/*
 * Builds a JSON array under the location array key holding at most one location object. The
 * last-known GPS location is tried first, and the polled network location only when that resolves
 * to null.
 */
package app.telemetry

import android.content.Context
import android.location.Location
import com.belnevio.MMEConstants
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

/**
 * Provides the device location as a JSON array, falling back to the polled network location
 * when no snapshot location is available.
 */
class LocationJsonProvider(
    appContext: Context,
    disclosureService: DisclosureHolder,
    private val dataManager: DatumResolver,
) : SingleKeyProvider<JsonArray>(
    DeviceLogKeys.locationArrayJsonKey,
    DisclosureManager(
        appContext,
        disclosureService,
        types = listOf(MMEConstants.DISCLOSURES.LOCATION)
    ),
) {
    override suspend fun provide(): JsonArray {
        // The network lookup runs only when the GPS lookup returns null, so at most two resolver
        // calls are made.
        val loc = fetchLocation(SensorFieldRegistry.locationLastKnownGps)
            ?: fetchLocation(SensorFieldRegistry.locationPolledNetwork)
        // With neither location the result is an empty array, [], not null.
        return buildJsonArray { loc?.let { addJsonObject(LocationJsonWriter(it)) } }
    }

    /**
     * Resolves one identifier on its own and takes its value out through getOrLog.
     */
    private suspend fun fetchLocation(identifier: DataIdentifier<Location?>): Location? =
        dataManager.resolve(listOf(identifier)).getOrLog(identifier)
}
