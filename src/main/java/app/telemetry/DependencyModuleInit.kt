/*
 * Registers four singleton bindings in a Koin module when invoked, each built by the factory or
 * definition object passed as its definition.
 */
package app.telemetry

import org.koin.core.module.Module

object DependencyModuleInit : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<SecurePrefs>(definition = PreferenceStoreFactory.instance)
        module.single<BlackColorBox>(definition = BlackColorBoxFactory)
        module.single<GreyColorBox>(definition = GreyColorBoxFactory.instance)
        module.single<StorageScopeHolder>(definition = StorageScopeHolderDefinition)
    }
}
