/*
 * Koin definition that builds a RootModelProvider from the scope's Json and ConfigRepository
 * instances and ignores the supplied parameters.
 */
package app.telemetry

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RootModelProviderFactory : Function2<Scope, ParametersHolder, RootModelProvider> {
	override fun invoke(p1: Scope, p2: ParametersHolder): RootModelProvider {
		return RootModelProvider(p1.get(Json::class), p1.get(ConfigRepository::class))
	}
}
