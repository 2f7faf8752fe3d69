/*
 * Registers KeyStoreCrypto with a Koin module by building its singleton definition by hand; the
 * Suppress annotation allows the Koin internals this needs. The shared instance is passed wherever
 * a lambda that configures a module is expected.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.telemetry

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import org.koin.core.registry.ScopeRegistry

internal class ModuleSetup private constructor() : Function1<Module, Unit> {
    public override operator fun invoke(module: Module) {
        // Registers KeyStoreCrypto as a singleton in the root scope, with no qualifier and no
        // secondary types.
        val definition = BeanDefinition(ScopeRegistry.Companion.rootScopeQualifier, KeyStoreCrypto::class, null, KeyStoreCryptoDefinition(), Kind.Singleton, emptyList())
        val factory = SingleInstanceFactory(definition)
        module.indexPrimaryType(factory)
        // The factory is queued only for modules flagged for eager start, so the singleton is
        // built when Koin starts.
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(factory)
        }
        // Applies the options lambda to the new definition after it has been indexed.
        KoinDefinition<KeyStoreCrypto>(module, factory).onOptions(SingleOfDefinitionLambda)
    }

    public companion object {
        @JvmField
        public final val instance: ModuleSetup = ModuleSetup()
    }
}
