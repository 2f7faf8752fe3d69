package app.telemetry

class RsaKeyRegenCoroutine(private val registration: RegistrationManager) {
    // Recreates the RSA key when the stored public key can't be loaded; returns whether it did.
    suspend fun run(): Boolean {
        val broken = try {
            registration.crypto.getPublicKey();
            false
        } catch (e: Throwable) {
            true
        }
        if (broken) {
            registration.crypto.clearKeys();
            registration.crypto.createRsaKey()
        }
        return broken
    }
}
