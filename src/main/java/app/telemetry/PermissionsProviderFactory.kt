/*
 * Koin definition factory that builds a PermissionsProvider from the Context resolved in the
 * requesting scope.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PermissionsProviderFactory : (Scope, ParametersHolder) -> PermissionsProvider {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PermissionsProvider =
        PermissionsProvider(scope.get<Context>())
}
