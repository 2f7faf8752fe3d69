/*
 * Loads the signature file content for listType, and throws IllegalArgumentException when the
 * result is null.
 */
package app.telemetry

class FetchByKeyCoroutine(
    private val sync: ThreatSignatureSync,
    private val listType: String
) {
    suspend fun invokeSuspend(): String = requireNotNull(sync.apiCore.getSigFileContent(listType))
}
