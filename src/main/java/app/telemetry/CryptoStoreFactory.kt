package app.telemetry

import android.content.Context

/**
 * Factory for creating the crypto storage implementation.
 */
object CryptoStoreFactory {
    /**
     * Returns a new crypto store.
     *
     * @param appContext The application [Context].
     */
    fun createCryptoStore(appContext: Context): CryptoStore = KeyStoreCrypto()
}
