/*
 * Adjusts the Koin bean definition for KeyStoreCrypto so the same definition can also be resolved
 * as CryptoStore.
 */
package app.telemetry

import org.koin.core.definition.BeanDefinition

// Also binds the definition to CryptoStore.
internal object SingleOfDefinitionLambda : Function1<BeanDefinition<KeyStoreCrypto>, Unit> {
    override fun invoke(p1: BeanDefinition<KeyStoreCrypto>) {
        // Appending keeps any secondary types already on the definition.
        p1.secondaryTypes = p1.secondaryTypes + CryptoStore::class
    }
}
