/*
 * Resolves a DeviceTokenRepository from the shared Koin instance's root scope on each call, using
 * the qualifier and parameters given when this object was constructed.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class DeviceTokenRepositoryLookup(
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<DeviceTokenRepository> {
    override fun invoke(): DeviceTokenRepository =
        InMobileKoin.koin.scopeRegistry.rootScope.get<DeviceTokenRepository>(qualifier, parameters)
}
