package app.telemetry

import android.content.Context
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceIdProviderFactory : Lambda<DeviceIdProvider>(2), (Scope, ParametersHolder) -> DeviceIdProvider {

    /**
     * The parameters are ignored. Each dependency is resolved by type with no qualifier, and Koin
     * throws if any of the four has no definition.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): DeviceIdProvider {
        val context = scope.get<Context>(Context::class, null, null)
        val deviceIdentifier = scope.get<DeviceIdentifier>(DeviceIdentifier::class, null, null)
        val installIdStore = scope.get<InstallIdStore>(InstallIdStore::class, null, null)
        val configStorage = scope.get<ConfigStorage>(ConfigStorage::class, null, null)

        // Argument order must match the DeviceIdProvider constructor.
        return DeviceIdProvider(context, deviceIdentifier, installIdStore, configStorage)
    }
}
