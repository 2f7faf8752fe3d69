/*
 * Builds a DisplayProvider from the Context that Koin resolves in the given scope, and ignores the
 * passed parameters.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DisplayProviderFactory : (Scope, ParametersHolder) -> DisplayProvider {
    override fun invoke(scope: Scope, holder: ParametersHolder): DisplayProvider {
        val contextContainer: Context = scope.get(Context::class)
        return DisplayProvider(contextContainer)
    }
}
