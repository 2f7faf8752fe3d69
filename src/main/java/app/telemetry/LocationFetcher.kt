/*
 * Answers location checks one identifier at a time. Each fetch first asks the disclosure manager,
 * and any non-null answer is returned in place of a location. Otherwise it either reads a cached
 * last-known fix or waits up to five seconds for a fresh one. The API level picks between
 * getCurrentLocation and an update request.
 */
package app.telemetry

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.getSystemService
import com.belnevio.MMEConstants
import kotlinx.coroutines.withTimeout

/**
 * Collects location checks: last-known locations of the GPS and network providers and
 * current locations of both providers.
 *
 * Depending on the API level, current locations are fetched either with the newer
 * `getCurrentLocation` API or through a fallback coroutine.
 *
 * @param appContext The application context used to access system services.
 * @param disclosureService The holder providing disclosure consent logic.
 */
internal class LocationFetcher(val appContext: Context, disclosureService:DisclosureHolder): CheckProvider {

    /**
     * fetch handles exactly these four identifiers, in this order as exposed through checks.
     */
    private val providers: List<DataIdentifier<Location?>> = listOf(
        SensorFieldRegistry.locationLastKnownGps,
        SensorFieldRegistry.locationLastKnownNetwork,
        SensorFieldRegistry.locationPolledGps,
        SensorFieldRegistry.locationPolledNetwork
    )
    private val disclosures = DisclosureManager(appContext, disclosureService,
        types = listOf(MMEConstants.DISCLOSURES.LOCATION), names = listOf(Manifest.permission.ACCESS_FINE_LOCATION))

    override val checks: List<DataIdentifier<*>> get() {
        return providers
    }

    override suspend fun fetch(check: DataIdentifier<*>): Any? {
        // The disclosure check runs before every check, so no LocationManager call happens while
        // detect returns a value.
        val disclosureResult = disclosures.detect()
        if(disclosureResult != null){
            return disclosureResult
        }

        // If the system returns no LocationManager, requireNotNull throws IllegalArgumentException
        // with this message.
        val locationManager = requireNotNull(appContext.getSystemService<LocationManager>()) {
            "Access to ${LocationManager::class.qualifiedName} is required"
        }

        return when (check) {
            SensorFieldRegistry.locationLastKnownGps -> locationManager.getLastKnownLocation(
                LocationManager.GPS_PROVIDER
            )

            SensorFieldRegistry.locationLastKnownNetwork -> locationManager.getLastKnownLocation(
                LocationManager.NETWORK_PROVIDER
            )

            SensorFieldRegistry.locationPolledGps ->{
                // LocationManager.getCurrentLocation exists from API 30, so older devices take the
                // update-request path.
                if (Build.VERSION.SDK_INT >= 30) {
                    getCurrentLocation(locationManager, LocationManager.GPS_PROVIDER)
                } else {
                    requestLocationUpdate(locationManager, LocationManager.GPS_PROVIDER)
                }
            }
            SensorFieldRegistry.locationPolledNetwork ->{
                if (Build.VERSION.SDK_INT >= 30) {
                    getCurrentLocation(locationManager, LocationManager.NETWORK_PROVIDER)
                } else {
                    requestLocationUpdate(locationManager, LocationManager.NETWORK_PROVIDER)
                }
            }
            else -> {
                // An identifier outside the four above yields null rather than an error.
                null
            }
        }
    }

    @SuppressLint("MissingPermission")
    @TargetApi(30)
    private suspend fun getCurrentLocation(locationManager: LocationManager, provider: String): Location? {
        // When the 5000 ms pass, withTimeout throws TimeoutCancellationException instead of
        // returning null, so a silent provider makes fetch fail.
        return withTimeout(timeMillis = TIMEOUT_MILLIS,
            block = LocationFetchCoroutine(locationManager, provider, this));
    }


    @SuppressLint("MissingPermission")
    private suspend fun requestLocationUpdate(locationManager: LocationManager, provider: String): Location? {
        // Uses the same 5000 ms limit and timeout behaviour as getCurrentLocation.
        return withTimeout(timeMillis = TIMEOUT_MILLIS,
            block = LocationUpdateCoroutine(locationManager, provider));
    }

    private companion object {
        @Deprecated("Let the doctors speak")
        private const val TIMEOUT_MILLIS = 5000L
    }
}
