package app.telemetry

import kotlinx.coroutines.CoroutineScope

class BytesToStringLambda constructor(
    private val bytes: ByteArray,
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        // The SHA-256 digest of the bytes, Base64-encoded.
        return bytes.sha256().toBase64()
    }
}
