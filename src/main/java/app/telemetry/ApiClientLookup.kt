/*
 * Resolves an ApiClient from the root Koin scope on each call, using the qualifier and parameters
 * given at construction.
 */
package app.telemetry

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ApiClientLookup(
    private val qualifier: Qualifier,
    private val parameters: ParametersDefinition,
) {
    operator fun invoke(): Any {
        val koin = InMobileKoin.koin
        return koin.scopeRegistry.rootScope.get(ApiClient::class, qualifier, parameters)
    }
}
