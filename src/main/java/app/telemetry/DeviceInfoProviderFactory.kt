/*
 * Builds a DeviceInfoProvider as a Koin definition function, taking both constructor arguments
 * from the scope it is given.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates DeviceInfoProvider from Koin.
 */
class DeviceInfoProviderFactory : (Scope, ParametersHolder) -> DeviceInfoProvider {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceInfoProvider {
        // Each scope.get() call resolves by the type of its constructor parameter, and the passed
        // parameters are not used.
        return DeviceInfoProvider(
            scope.get(),
            scope.get()
        )
    }
}
