package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BlackColorBoxFactory : (Scope, ParametersHolder) -> BlackColorBox {
    /**
     * Koin definition: builds BlackColorBox from the scope's SecurePrefs and ignores the
     * parameters.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BlackColorBox =
        BlackColorBox(scope.get<SecurePrefs>())
}
