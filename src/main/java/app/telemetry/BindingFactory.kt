package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates DeviceInfoProvider from Koin.
 */
class BindingFactory : (Scope, ParametersHolder) -> DeviceInfoProvider3 {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceInfoProvider3 {
        // Each get() resolves by the constructor parameter's inferred type; parameters is ignored.
        return DeviceInfoProvider3(
            scope.get(),
            scope.get()
        )
    }
}
