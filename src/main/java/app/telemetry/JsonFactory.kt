/*
 * Koin definition function that resolves the scope's JsonConverter and returns its Json instance,
 * ignoring the parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlinx.serialization.json.Json

object JsonFactory : (Scope, ParametersHolder) -> Json {
  override fun invoke(scope: Scope, holder: ParametersHolder): Json = scope.get<JsonConverter>().json
}
