/*
 * Builds a DeviceTokenRepository for Koin by resolving each of its three dependencies from the
 * given scope.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceTokenRepositoryFactory : Function2<Scope, ParametersHolder, DeviceTokenRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceTokenRepository {
        // The parameters are not used; each scope.get() takes its type from the constructor
        // argument it fills.
        return DeviceTokenRepository(
            greyBox = scope.get(),
            opaqueObjectService = scope.get(),
            serializationService = scope.get(),
        )
    }
}
