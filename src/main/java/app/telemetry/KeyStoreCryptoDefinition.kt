package app.telemetry

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation builds a new KeyStoreCrypto, so every resolution gets its own instance. Both
 * arguments are ignored.
 */
internal class KeyStoreCryptoDefinition : Lambda<KeyStoreCrypto>(2), Function2<Scope, ParametersHolder, KeyStoreCrypto> {

    override fun invoke(scope: Scope, params: ParametersHolder): KeyStoreCrypto {
        return KeyStoreCrypto()
    }
}
