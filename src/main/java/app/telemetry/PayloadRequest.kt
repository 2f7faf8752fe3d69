package app.telemetry

class PayloadRequest(
    private val sender: ApiClient,
    private val bytes: ByteArray,
) {

    /**
     * Every call parses the same bytes again; the reply map comes straight from parsePayload.
     */
    suspend operator fun invoke(): Map<String, Any?> {
        return sender.parsePayload(bytes)
    }
}
