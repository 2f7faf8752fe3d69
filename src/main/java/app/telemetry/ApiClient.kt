package app.telemetry

import com.belnevio.MMEConstants

/**
 * The payload API for hosts that move the bytes themselves: builds request payloads and parses
 * the server's replies.
 */
class ApiClient(val apiCore: SecurityCoordinator) {
    /** The unregister request. */
    suspend fun fetchPayload(): ByteArray? = apiCore.fetchPayload()

    /** Verifies, decrypts and applies a server reply; returns what it carried. */
    fun parsePayload(payload: ByteArray): Map<String, Any> = apiCore.parsePayload(payload)

    /** The aggregate-log request of the logs [ids] (every log the server's config names when null). */
    suspend fun buildPayload(
        ids: Set<ClientLogType>?,
        customEventVars: Map<String, String>?,
        sessionId: String?,
        disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?,
        eventType: MMEConstants.MLEventType?,
    ): ByteArray? = apiCore.buildRequest(ids?.toList() ?: ClientLogType.values().toList(), false, customEventVars, sessionId, disclosures, eventType)
}

/** BuildLogPayloadLambda names the payload API this way. */
typealias Payloadable = ApiClient
