package app.telemetry

import org.koin.core.definition.BeanDefinition

object SecondaryTypeRegistrar : (BeanDefinition<KeyStoreManager>) -> Unit {
    override fun invoke(definition: BeanDefinition<KeyStoreManager>) {
        // Lets Koin also resolve this bean when CryptoStore is requested.
        definition.secondaryTypes += CryptoStore::class
    }
}
