package app.telemetry

class RsaKeyRegenCoroutine(private val registration: RegistrationManager) {
    // Recreates the RSA key when the stored public key can't be loaded; returns whether it did.
    suspend fun run(): Boolean {
        val broken = try {
            registration.cryptoStore.rsaPublicKey();
            false
        } catch (e: Throwable) {
            true
        }
        if (broken) {
            registration.cryptoStore.clearKeys();
            registration.cryptoStore.createRsaKey()
        }
        return broken
    }
}
