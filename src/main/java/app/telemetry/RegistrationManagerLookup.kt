/*
 * Each invocation looks up a RegistrationManager in the InMobileKoin root scope, passing through
 * the optional qualifier and parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class RegistrationManagerLookup(
    private val qualifier: Qualifier?,
    private val block: ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        return InMobileKoin.koin.scopeRegistry.rootScope.get<RegistrationManager>(qualifier, block)
    }
}
