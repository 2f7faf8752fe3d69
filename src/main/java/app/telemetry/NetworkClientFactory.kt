package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory used by Koin to construct [NetworkClient].
 */
class NetworkClientFactory : (Scope, ParametersHolder) -> NetworkClient {
    /**
     * Creates a new [NetworkClient].
     *
     * @param scope The current Koin scope.
     * @param params Optional parameters provided at injection time.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): NetworkClient = NetworkClient()
}
