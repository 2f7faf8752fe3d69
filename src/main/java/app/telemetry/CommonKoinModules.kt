/*
 * Supplies the SDK's Koin module and its default log types. It also looks up five CheckProvider
 * services from a Koin root scope.
 */
package app.telemetry

import com.belnevio.MMEConstants
import org.koin.core.Koin
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module and default log settings of the SDK.
 */
object CommonKoinModules {

    /**
     * These three log types form the default set.
     */
    val DEFAULT_LOGS = setOf(
        MMEConstants.Logs.APP_ACTIVITY_HISTORY,
        MMEConstants.Logs.AUGMENTED_DEVICE_INFO,
        MMEConstants.Logs.DEVICE_ACCESS
    )

    internal val defaultLogs get() = DEFAULT_LOGS

    // A new module is built on every access
    internal val koinModule: Module get() = module(moduleDeclaration = SdkModuleLambda)

    /**
     * Each provider is resolved by its concrete class from the root scope, with no qualifier or
     * parameters, and the list keeps this fixed order. If one is not declared, Koin's get throws
     * and no list is returned.
     */
    fun getRootServices(koin: Koin): List<CheckProvider> {
        return listOf<CheckProvider>(
            koin.scopeRegistry.rootScope.get<CheckProvider>(
                RunningTaskProvider::class,
                null,
                null
            ),
            koin.scopeRegistry.rootScope.get<CheckProvider>(
                AugmentedDeviceInfoProvider::class,
                null,
                null
            ),
            koin.scopeRegistry.rootScope.get<CheckProvider>(
                BiometricJsonProvider::class,
                null,
                null
            ),
            koin.scopeRegistry.rootScope.get<CheckProvider>(
                PhoneNumberProvider::class,
                null,
                null
            ),
            koin.scopeRegistry.rootScope.get<CheckProvider>(
                TelephonyCapabilitiesProvider::class,
                null,
                null
            )
        )
    }
}
