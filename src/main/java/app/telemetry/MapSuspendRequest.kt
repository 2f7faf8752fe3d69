/*
 * Builds a payload from params and sessionId through ApiClient, passing null for other arguments.
 */
package app.telemetry

internal class MapSuspendRequest(private val apiClient: ApiClient, private val params: Map<String, String>, private val forceRefresh: Boolean, private val sessionId: String?) {
    suspend fun run() = apiClient.buildPayload(null, params, sessionId, null, null)
}
