/*
 * A Koin definition that builds a ConfigMigrator from the StorageScopeHolder, GreyColorBox and
 * ConfigStorage in the given scope, ignoring the passed parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConfigMigratorFactory() :
    Function2<Scope, ParametersHolder, ConfigMigrator> {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ConfigMigrator {
        return ConfigMigrator(scope.get<StorageScopeHolder>(), scope.get<GreyColorBox>(), scope.get<ConfigStorage>())
    }
}
