package app.telemetry

import com.belnevio.MMENetworking
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for [ThreatSignatureSync]; each of its five collaborators is resolved from the
 * supplied scope and passed to its constructor.
 */
internal class ThreatSignatureSyncFactory : (Scope, ParametersHolder) -> ThreatSignatureSync {
    /**
     * The parameters are ignored; resolution fails if any of the five types is not defined in the
     * scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ThreatSignatureSync = ThreatSignatureSync(
            scope.get<SecurityCoordinator>(),
            scope.get<NetworkClient>(),
            scope.get<MMENetworking>(),
            scope.get<ApiClient>(),
            scope.get<RegistrationManager>(),
        )
}
