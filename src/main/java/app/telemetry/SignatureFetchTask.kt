/*
 * Fetches signature bytes for the keys via the ApiClient; a null result throws
 * IllegalArgumentException.
 */
package app.telemetry

class SignatureFetchTask(
    private val apiClient: ApiClient,
    private val keys: Collection<String>,
    private val key: String,
) {
    suspend operator fun invoke(): ByteArray =
        requireNotNull(apiClient.apiCore.fetchSignatures(keys.toList(), key))

}
