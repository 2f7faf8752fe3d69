package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RunningTaskProviderFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Returns an instance of `RunningTaskProvider` given a `Scope` and parameters.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {
        // Throws if no Context is defined in the Koin scope.
        val context = scope.get<Context>()
        // A new provider is built on every call.
        return RunningTaskProvider(context)
    }
}
