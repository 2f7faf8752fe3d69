/*
 * Registers a KeyStoreManager singleton in a Koin module that is not created at start, built by
 * KeyStoreManagerFactory with options from SecondaryTypeRegistrar.
 */
package app.telemetry

import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions

internal object ModuleDefinitionLambda : Function1<Module, Unit> {
    override fun invoke(p1: Module) {
        p1.single<KeyStoreManager>(createdAtStart = false, definition = KeyStoreManagerFactory()).onOptions(SecondaryTypeRegistrar)
    }
}
