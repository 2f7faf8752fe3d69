/*
 * A Koin definition that builds a ResponseProcessor from seven dependencies taken from the scope,
 * in constructor order, and ignores the ParametersHolder. Koin's scope.get throws if any of these
 * has no binding.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ResponseProcessorFactory : (Scope, ParametersHolder) -> ResponseProcessor {

    override fun invoke(
        scope: Scope,
        holder: ParametersHolder,
    ): ResponseProcessor =
        ResponseProcessor(
            scope.get<CryptoStore>(),
            scope.get<DatumResolver>(),
            scope.get<MetadataService>(),
            scope.get<RemoteConfigStore>(),
            scope.get<JsonConverter>(),
            scope.get<SecurePrefs>(),
            scope.get<ConfigStorage>(),
        )
}
