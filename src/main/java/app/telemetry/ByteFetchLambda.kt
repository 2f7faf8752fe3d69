package app.telemetry

import kotlinx.coroutines.CoroutineScope

/**
 * Passes [key] and [bytes] to the sender's client and returns the bytes it yields.
 */
class ByteFetchLambda(
    private val network: NetworkPayloadSender,
    private val key: String,
    private val bytes: ByteArray
) : suspend (CoroutineScope) -> ByteArray {
    /**
     * The scope argument is unused. The result is whatever uploadPayload returns for key and
     * bytes.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteArray =
        network.network
            .uploadPayload(key, bytes)
}
