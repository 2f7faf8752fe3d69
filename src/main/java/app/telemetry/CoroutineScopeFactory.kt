package app.telemetry

import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Lets Koin obtain the scope from InMobileKoin.scope. As a single, it runs once.
 */
internal object CoroutineScopeFactory : (Scope, ParametersHolder) -> CoroutineScope {

    override fun invoke(scope: Scope, holder: ParametersHolder): CoroutineScope = InMobileKoin.scope
}
