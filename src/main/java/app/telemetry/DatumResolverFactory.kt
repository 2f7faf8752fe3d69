/*
 * Koin definition that ignores scope and parameters, returning a new DatumResolver on each
 * invocation.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatumResolverFactory : Function2<Scope, ParametersHolder, DatumResolver> {
    override fun invoke(scope: Scope, holder: ParametersHolder): DatumResolver {
        return DatumResolver()
    }
}
