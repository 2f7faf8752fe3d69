/*
 * Koin definition that builds a StorageScopeHolder from the scope's SecurePrefs and ignores the
 * parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val StorageScopeHolderDefinition = { scope: Scope, _: ParametersHolder ->
    StorageScopeHolder(scope.get<SecurePrefs>())
}
