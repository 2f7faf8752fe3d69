package app.telemetry

import kotlinx.coroutines.CoroutineScope

class IvBase64Lambda constructor(
    private val provider: EncryptedPayload,
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        // The IV that decrypts the payload, Base64-encoded.
        return provider.iv.toBase64()
    }
}
