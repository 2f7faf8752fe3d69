package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin `single` definition that creates a ConfigStorage from the
 * GreyColorBox resolved in the given scope.
 */
internal class ConfigStorageFactory() : (Scope, ParametersHolder) -> ConfigStorage {

    override fun invoke(p1: Scope, p2: ParametersHolder): ConfigStorage {
        // Koin throws if no GreyColorBox definition can be resolved in this scope.
        val keystore = p1.get<GreyColorBox>()
        return ConfigStorage(keystore)
    }
}
