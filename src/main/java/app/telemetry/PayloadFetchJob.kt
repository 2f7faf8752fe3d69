/*
 * Returns the payload bytes from the client's apiCore, or null.
 */
package app.telemetry

private class PayloadFetchJob(private val source:ApiClient){
    suspend fun fetch(): ByteArray? {
        return source.apiCore.fetchPayload()
    }
}
