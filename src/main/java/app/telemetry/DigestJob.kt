package app.telemetry

/**
 * Suspends to compute a digest for the given list of names and key.
 *
 * @param apiClient The API client whose core computes the digest.
 */
private class DigestJob(private val apiClient: ApiClient, private val names:Collection<String>, private val key:String){

    /**
     * names is turned into a List, so any Collection is accepted.
     */
    suspend fun digest() = apiClient.apiCore.fetchSignatures(names.toList(), key)
}
