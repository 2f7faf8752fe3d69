/*
 * Acts as a Koin definition that builds a NetworkStateProvider from the Context held by the scope
 * and returns it as a NetworkMonitor.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NetworkStateProviderFactory : (Scope, ParametersHolder) -> NetworkMonitor {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): NetworkMonitor {
        val context = scope.get<Context>()
        return NetworkStateProvider(context = context)
    }
}
