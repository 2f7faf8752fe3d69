package app.telemetry

import kotlinx.coroutines.CoroutineScope

class ValueLoader(private val telemSocket: EncryptedPayload) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        // Encrypted bytes are Base64-encoded so the result can be returned as a String.
        return ByteCodec.toBase64(telemSocket.getEncryptedData())
    }
}
