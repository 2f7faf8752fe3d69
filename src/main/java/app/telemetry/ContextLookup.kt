/*
 * Resolves the Android Context from the Koin root scope on every call, passing the stored
 * qualifier and parameter definition, behind a no-argument function.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ContextLookup(
    private val qualifier: Qualifier?,
    private val defaultProvider: ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        return InMobileKoin.koin.scopeRegistry.rootScope.get<Context>(
            Context::class,
            qualifier,
            defaultProvider,
        )
    }

}
