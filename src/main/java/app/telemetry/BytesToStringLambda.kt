package app.telemetry

import kotlinx.coroutines.CoroutineScope

class BytesToStringLambda constructor(
    private val bytes: ByteArray,
) : suspend CoroutineScope.() -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        // The bytes go through transform first, then Base64 encoding.
        return bytes.transform().toBase64()
    }
}
