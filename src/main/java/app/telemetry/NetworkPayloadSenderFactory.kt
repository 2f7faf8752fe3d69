/*
 * Koin definition that builds a NetworkPayloadSender from the scope's NetworkClient; the call
 * parameters are ignored.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NetworkPayloadSenderFactory : Function2<Scope, ParametersHolder, NetworkPayloadSender> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NetworkPayloadSender {
        val apiClient = scope.get<NetworkClient>()
        return NetworkPayloadSender(apiClient)
    }
}
