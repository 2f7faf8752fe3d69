/*
 * Resolves a DeviceTokenRepository from the InMobileKoin root scope on each call, using the given
 * qualifier and the parameters the factory builds.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DeviceTokenRepositoryLookupWithParameters(
    private val qualifier: Qualifier?,
    private val factory: () -> ParametersHolder,
) : () -> DeviceTokenRepository {
    override operator fun invoke(): DeviceTokenRepository {
        return InMobileKoin.koin.scopeRegistry.rootScope.get(qualifier = qualifier, parameters = factory)
    }
}
