/*
 * Declares the Koin singletons for the telemetry providers and their shared services, and pulls a
 * fixed subset of them back out of the root scope as CheckProvider instances. koinModule must be
 * loaded into Koin before providers is called, because providers resolves each type from the root
 * scope. DEFAULT_LOGS is a constant set of log identifiers taken from MMEConstants.Logs.
 */
package app.telemetry

import com.belnevio.MMEConstants.Logs.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import org.koin.core.Koin
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

internal object FeatureKoinModules {
    val DEFAULT_LOGS = setOf(
        ACCELEROMETER,
        ANDROID_MESSAGE_DIGEST,
        APP_ACTIVITY_HISTORY,
        AUGMENTED_DEVICE_INFO,
        BATTERY_INFO,
        BLUETOOTH_INFO,
        CAMERA_INFO,
        DEVICE_ACCESS,
        DEVICE_INFO,
        GPS_LOCATION,
        GPS_POLLING_LOCATION,
        GRANTED_PERMISSIONS,
        MALWARE_INFO,
        NETWORK_DATA_USAGE,
        POWER_MANAGER,
        ROOT_DEEP_INFO,
        ROOT_INFO,
        SCREEN_INFO,
        SPOOF_HISTORY,
        SYSTEM_SETTINGS,
        TELEPHONY_INFO,
        WIFI_CONNECTION,
        WIFI_NEIGHBOR
    )

    fun koinModule() = module {
        // CoroutineScopeFactory resolves this to InMobileKoin.scope, so every class injected with
        // a CoroutineScope shares that one scope.
        single<CoroutineScope>(definition = CoroutineScopeFactory)

        single {
            // All injectees share one Json instance. It writes compact output, always writes
            // default values, and leaves out null properties instead of writing them as null.
            Json {
                prettyPrint = false
                encodeDefaults = true
                explicitNulls = false
            }
        }
        // The bind lets a request for either FingerprintAuthenticator or FingerprintGate resolve
        // to the same instance.
        singleOf(::FingerprintAuthenticator).bind<FingerprintGate>()
        single(definition = NetworkStateProviderFactory())
        singleOf(::AugmentedDeviceInfoProvider)
        singleOf(::SettingsSnapshotProvider)
        singleOf(::ScreenInfoProvider)
        singleOf(::CameraInfoProvider)
        singleOf(::BluetoothStateProvider)
        singleOf(::BatteryInfoProvider)
        singleOf(::PermissionsProvider)
        singleOf(::PowerStateProvider)
        singleOf(::NetworkStateProvider)
        singleOf(::RunningTaskProvider)
        singleOf(::MessageLogJsonProvider)
        singleOf(::LocationDataProvider)
        singleOf(::LocationJsonProvider)
        singleOf(::LocationFetcher)
        singleOf(::TelephonyInfoProvider)
        // One provider serves both the root check and the deep root check.
        singleOf(::RootModelProvider)
        singleOf(::CellInfoCollector)
        singleOf(::NetworkInfoProvider)
        singleOf(::WifiScanProvider)
    }

    /**
     * Callers receive the providers in this list order. Each get throws if its type was not
     * declared in a loaded module.
     */
    fun providers(koin: Koin): List<CheckProvider> = with(koin.scopeRegistry.rootScope) {
        listOf(
            get<LocationJsonProvider>(),
            get<LocationFetcher>(),
            get<LocationDataProvider>(),
            get<AugmentedDeviceInfoProvider>(),
            get<CellInfoCollector>(),
            get<NetworkInfoProvider>(),
            get<WifiScanProvider>()
        )
    }
}
