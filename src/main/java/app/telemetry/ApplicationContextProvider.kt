/*
 * Supplies the application-level Context of a captured context as a dependency-injection
 * definition, ignoring the scope and parameters it is given.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ApplicationContextProvider(
    private val context: Context
) : (Scope, ParametersHolder) -> Context {
    override fun invoke(scope: Scope, holder: ParametersHolder): Context {
        return context.applicationContext
    }
}
