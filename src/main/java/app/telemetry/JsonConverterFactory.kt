package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition of the SDK's [JsonConverter]; the parameters are ignored.
 */
class JsonConverterFactory : (Scope, ParametersHolder) -> JsonConverter {
    override fun invoke(scope: Scope, params: ParametersHolder): JsonConverter = JsonConverter()
}
