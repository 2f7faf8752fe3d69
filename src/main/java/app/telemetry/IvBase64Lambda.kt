package app.telemetry

import kotlinx.coroutines.CoroutineScope

class IvBase64Lambda constructor(
    private val payload: EncryptedPayload,
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        // The IV that decrypts the payload, Base64-encoded.
        return payload.iv.toBase64()
    }
}
