/*
 * A Koin definition hook that appends FingerprintGate to a FingerprintAuthenticator bean's
 * secondary types, so the bean also resolves under that type.
 */
package app.telemetry

import org.koin.core.definition.BeanDefinition

public object SecondaryTypeBinder:Function1<BeanDefinition<FingerprintAuthenticator>, Unit> {
    override fun invoke(definition: BeanDefinition<FingerprintAuthenticator>) {
        definition.secondaryTypes = definition.secondaryTypes + FingerprintGate::class
    }
}
