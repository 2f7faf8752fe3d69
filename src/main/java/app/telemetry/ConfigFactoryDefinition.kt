/*
 * Koin definition that builds a ConfigFactory from one dependency resolved in the scope; the
 * passed parameters are ignored.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ConfigFactoryDefinition : Function2<Scope, ParametersHolder, ConfigFactory> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConfigFactory {
      return ConfigFactory(scope.get())
    }
}
