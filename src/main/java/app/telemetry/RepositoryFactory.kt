package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RepositoryFactory : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {
        // Both dependencies come from the Koin scope, and resolution throws if either is
        // unregistered.
        return MlModelStore(
            jsonConverter = scope.get(),
            securePrefs = scope.get(),
        )
    }
}
