package app.telemetry

import kotlinx.coroutines.CoroutineScope

class UnregisterUploadCoroutine(private val client: ThreatSignatureSync) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val config = client.stateManager.getConfig()
            // Nothing is fetched or uploaded when registerURL is null.
            config.registerURL?.let { target ->
                val payload = requireNotNull(client.payloads.fetchPayload())
                client.network.uploadPayload(target, payload)
            }
        } catch (error: Throwable) {
            LogDispatcher.infoFormat(UnregisterFailureMessage(), error)
        }
        // Runs after the try/catch, so local state is cleared even when config loading or upload
        // throws.
        client.stateManager.reset()
    }
}
