/*
 * Dependency factory that builds a new DisclosureHolder on each call and ignores the scope and
 * parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DisclosureHolderFactory : (Scope, ParametersHolder) -> DisclosureHolder {
    override fun invoke(scope: Scope, params: ParametersHolder): DisclosureHolder = DisclosureHolder()
}
