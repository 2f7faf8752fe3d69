/*
 * Builds an ApiClient for Koin by getting the SecurityCoordinator from the scope, ignoring any
 * parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ApiClientFactory : Function2<Scope, ParametersHolder, ApiClient> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ApiClient = ApiClient(scope.get<SecurityCoordinator>())
}
