/*
 * Builds a NetworkInfoProvider as a Koin definition function, taking its one dependency from the
 * scope it is given.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates NetworkInfoProvider from Koin.
 */
class NetworkInfoProviderFactory : (Scope, ParametersHolder) -> NetworkInfoProvider {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NetworkInfoProvider {
        // The dependency's type comes from the constructor parameter, and the passed parameters
        // are not used.
        return NetworkInfoProvider(scope.get())
    }
}
