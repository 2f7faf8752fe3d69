/*
 * Looks up a ConfigFactory from the root scope of the InMobileKoin instance, using the qualifier
 * and parameter supplier stored at construction.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a ConfigFactory from Koin's root scope.
 */
class ConfigFactoryLookup(
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) {
    fun resolve(): ConfigFactory {
        // Each call asks the root scope again, and a null qualifier selects the unqualified
        // definition.
        return InMobileKoin.koin.scopeRegistry.rootScope.get(
            ConfigFactory::class,
            qualifier,
            parameters
        )
    }
}
