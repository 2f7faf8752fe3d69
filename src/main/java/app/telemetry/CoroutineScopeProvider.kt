/*
 * Function object that looks up a CoroutineScope from the Koin root scope held by InMobileKoin on
 * each call, passing the optional qualifier and parameters.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CoroutineScopeProvider(
    private val qualifier: Qualifier?,
    private val initializer: (() -> ParametersHolder)?
) : () -> CoroutineScope {
    override fun invoke(): CoroutineScope =
        InMobileKoin.koin.scopeRegistry.rootScope.get<CoroutineScope>(qualifier, initializer)
}
