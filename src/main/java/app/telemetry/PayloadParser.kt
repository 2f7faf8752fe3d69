/*
 * Holds raw payload bytes and parses them through ApiClient only when parse runs.
 */
package app.telemetry

class PayloadParser(
    private val state: ApiClient,
    private val payloads: ByteArray,
) {
    suspend fun parse(): Map<String, Any> = state.parsePayload(payloads)
}
