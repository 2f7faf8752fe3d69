/*
 * Suspend function object that uploads the stored payload to the endpoint through the sender's
 * network and returns the bytes uploadPayload yields.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope

class SuspendBytesSender(
    private val sender: NetworkPayloadSender,
    private val endpoint: String,
    private val payload: ByteArray
) : suspend (CoroutineScope) -> ByteArray {
    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        val sending = sender.network
        return sending.uploadPayload(endpoint, payload)
    }
}
