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
    public override operator fun invoke(`$this$module`: Module) {
        val tmp0 = `$this$module`
        val tmp1 = ScopeRegistry.Companion.rootScopeQualifier
        val tmp2 = KeyStoreCrypto::class
        val tmp3 = KeyStoreCryptoDefinition()
        // Registers KeyStoreCrypto as a singleton in the root scope, with no qualifier and no
        // secondary types.
        val tmp4 = BeanDefinition(tmp1, tmp2, null, tmp3, Kind.Singleton, emptyList())
        val tmp5 = SingleInstanceFactory(tmp4)
        tmp0.indexPrimaryType(tmp5)
        val tmp6 = tmp0
        // The factory is queued for eager creation only when the module was declared with
        // createdAtStart.
        if (tmp6._createdAtStart) {
            tmp0.prepareForCreationAtStart(tmp5)
        }
        val tmp7 = KoinDefinition<KeyStoreCrypto>(tmp0, tmp5)
        // Options are applied after indexing, to the factory already registered.
        tmp7.onOptions(SingleOfDefinitionLambda)
        return
    }

    public companion object {
        @JvmField
        public final val instance: ModuleSetup = ModuleSetup()
    }
}
