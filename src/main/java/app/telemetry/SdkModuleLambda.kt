package app.telemetry

import org.koin.core.module.Module

/**
 * Registers the providers [CommonKoinModules.getRootServices] resolves (but the running tasks, which
 * [FeatureKoinModules] registers), and the detectors, the metadata collector, the device id store and
 * the malware report the other providers need.
 */
internal object SdkModuleLambda : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single(definition = PhoneNumberProviderFactory())
        module.single(definition = TelephonyCapabilitiesProviderFactory())
        BiometricJsonProviderDefinition(module)
        module.single(definition = EmulatorDetectorFactory())
        module.single(definition = RomDetectorFactory())
        module.single(definition = MetadataServiceFactory())
        module.single(definition = DeviceIdFactory())
        module.single(definition = MalwareLogProviderFactory)
    }
}
