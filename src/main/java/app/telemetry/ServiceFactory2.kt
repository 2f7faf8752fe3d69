package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactory2 : Function2<Scope, ParametersHolder, Any> {
    /**
     * Parameters are ignored; each call builds a new sender around the scoped NetworkClient.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val apiClient = scope.get<NetworkClient>()
        return NetworkPayloadSender(apiClient)
    }
}
