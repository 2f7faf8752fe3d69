/*
 * Exposes the ApiClient payload fetch as a suspending call returning bytes or null.
 */
package app.telemetry

class SuspendFetchLambda(private val source: ApiClient) {
    suspend fun fetch(): ByteArray? = source.fetchPayload()
}
