package app.telemetry

import kotlinx.coroutines.CoroutineScope

class ProviderValueLambda constructor(
    private val provider: EncryptedPayload,
) : suspend CoroutineScope.() -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        // The encrypted data is fetched again on each invoke, then Base64-encoded.
        return provider.encryptedData().toBase64()
    }
}
