package app.telemetry

class PayloadRequest(
    private val sender: ApiClient,
    private val bytes: ByteArray,
) {

    /**
     * Every call sends the same bytes again; the reply map comes straight from the transport.
     */
    suspend operator fun invoke(): Map<String, Any?> {
        return sender.transport.send(bytes)
    }
}
