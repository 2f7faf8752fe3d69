package app.telemetry

import kotlinx.coroutines.CoroutineScope

class RegisterUrlCoroutine(private val client: InMobileClient) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val config = InMobileClient.getConfigHolder(client).getConfig()
            // Nothing is fetched or uploaded when registerURL is null.
            config.registerURL?.let { target ->
                val payload = client.apiClient.fetchPayload()
                InMobileClient.getNetworkClient(client).uploadPayload(target, payload)
            }
        } catch (error: Throwable) {
            ProviderRegistry.logInfo(ErrorLogCategory, error, UnregisterFailureMessage)
        }
        // Runs after the try/catch, so security checks happen even when config loading or upload
        // throws.
        InMobileClient.getSecurityCoordinator(client)
            .checkAll()
    }
}
