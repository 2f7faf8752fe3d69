/*
 * Supplies the dependency-injection wiring for the telemetry checks. getModule turns the
 * KoinModuleSetup declarations into a Koin module, logs names a fixed set of log categories, and
 * getCheckProviders pulls a fixed list of CheckProvider instances from a Koin container's root
 * scope. Bindings for every type that getCheckProviders asks for must already be loaded into that
 * container, because Koin's get fails when a type has no definition.
 */
package app.telemetry

import com.belnevio.MMEConstants
import org.koin.core.Koin
import org.koin.core.module.Module
import org.koin.dsl.module

internal object DiModules {

    /**
     * Each call builds a new Module from the same declaration block, so the definitions are shared
     * but the Module objects are not.
     */
    fun getModule(): Module = module(moduleDeclaration = KoinModuleSetup)

    /**
     * There are fourteen categories, and setOf keeps the listed order when the set is iterated.
     */
    val logs = setOf(
        MMEConstants.Logs.ACCELEROMETER,
        MMEConstants.Logs.BATTERY_INFO,
        MMEConstants.Logs.BLUETOOTH_INFO,
        MMEConstants.Logs.CAMERA_INFO,
        MMEConstants.Logs.DEVICE_INFO,
        MMEConstants.Logs.GRANTED_PERMISSIONS,
        MMEConstants.Logs.MALWARE_INFO,
        MMEConstants.Logs.NETWORK_DATA_USAGE,
        MMEConstants.Logs.POWER_MANAGER,
        MMEConstants.Logs.ROOT_DEEP_INFO,
        MMEConstants.Logs.ROOT_INFO,
        MMEConstants.Logs.SCREEN_INFO,
        MMEConstants.Logs.SYSTEM_SETTINGS,
        MMEConstants.Logs.TELEPHONY_INFO
    )

    /**
     * Resolves 21 providers eagerly, one per type, and returns them in the listed order. If any
     * type has no binding, Koin throws and no list is returned.
     */
    fun getCheckProviders(koin: Koin): List<CheckProvider> {
        return listOf(
            koin.scopeRegistry.rootScope.get<SensorScanner>(),
            koin.scopeRegistry.rootScope.get<LogsJsonProvider>(),
            koin.scopeRegistry.rootScope.get<AppUidProvider>(),
            koin.scopeRegistry.rootScope.get<BatteryInfoProvider>(),
            koin.scopeRegistry.rootScope.get<BluetoothStateProvider>(),
            koin.scopeRegistry.rootScope.get<CameraInfoProvider>(),
            koin.scopeRegistry.rootScope.get<DeviceIdProvider>(),
            koin.scopeRegistry.rootScope.get<DeviceInfoProvider>(),
            koin.scopeRegistry.rootScope.get<DisplayProvider>(),
            koin.scopeRegistry.rootScope.get<FridaDetector>(),
            koin.scopeRegistry.rootScope.get<PermissionsProvider>(),
            koin.scopeRegistry.rootScope.get<MalwareLogProvider>(),
            koin.scopeRegistry.rootScope.get<MessageLogJsonProvider>(),
            koin.scopeRegistry.rootScope.get<NetworkStateProvider>(),
            koin.scopeRegistry.rootScope.get<PowerStateProvider>(),
            koin.scopeRegistry.rootScope.get<RootModelProvider>(),
            koin.scopeRegistry.rootScope.get<ScreenInfoProvider>(),
            koin.scopeRegistry.rootScope.get<SettingsSnapshotProvider>(),
            koin.scopeRegistry.rootScope.get<TelephonyInfoProvider>(),
            koin.scopeRegistry.rootScope.get<DeviceReportProvider>(),
            koin.scopeRegistry.rootScope.get<TelemetryComponent>(),
        )
    }
}
