/*
 * Registers the telemetry providers and detectors in a Koin module, each as one shared instance
 * created when first requested. Koin resolves the constructor parameters of singleOf entries from
 * the same container, so each parameter type must be registered somewhere in the graph.
 */
package app.telemetry

import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

/**
 * Registers the telemetry components as singletons in the given Koin module.
 */
object KoinModuleSetup : Function1<Module, Unit> {
    override fun invoke(receiver: Module) {
        // The explicit lambda supplies this constructor's single argument through get(), which
        // Koin resolves by type when the instance is created.
        receiver.single { LogsJsonProvider(get()) }
        receiver.singleOf(::SensorScanner)
        receiver.singleOf(::AppUidProvider)
        receiver.singleOf(::BatteryInfoProvider)
        receiver.singleOf(::BluetoothStateProvider)
        receiver.singleOf(::CameraInfoProvider)
        receiver.singleOf(::DeviceIdProvider)
        receiver.singleOf(::DeviceInfoProvider)
        receiver.singleOf(::DisplayProvider)
        receiver.singleOf(::FridaDetector)
        receiver.singleOf(::PermissionsProvider)
        receiver.singleOf(::MessageLogJsonProvider)
        receiver.singleOf(::NetworkStateProvider)
        receiver.singleOf(::PowerStateProvider)
        receiver.singleOf(::RootModelProvider)
        receiver.singleOf(::ScreenInfoProvider)
        receiver.singleOf(::SettingsSnapshotProvider)
        receiver.singleOf(::TelephonyInfoProvider)
        receiver.singleOf(::DeviceReportProvider)
        // Koin resolves these lookups lazily, so the order of these registrations does not matter.
        receiver.singleOf(::TelemetryComponent)
    }
}
