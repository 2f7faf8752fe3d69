package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthProviderFactory : (Scope, ParametersHolder) -> BlackThemeStorage {
    /**
     * Koin definition: builds BlackThemeStorage from the scope's SecurePrefs and ignores the
     * parameters.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BlackThemeStorage =
        BlackThemeStorage(scope.get<SecurePrefs>())
}
