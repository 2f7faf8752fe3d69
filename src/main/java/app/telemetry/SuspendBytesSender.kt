package app.telemetry

class SuspendBytesSender(
    private val sender: NetworkPayloadSender,
    private val endpoint: String,
    private val payload: ByteArray
) {
    suspend operator fun invoke(): ByteArray {
        // Networking instance fetched at each invocation, not cached at construction.
        val sending = sender.getNetworkingInstance()
        return sending.uploadPayload(endpoint, payload)
    }
}
