package app.telemetry

/**
 * Suspends to build the request of the signature lists [lists] at [version].
 *
 * @param apiClient The API client whose core builds the request.
 */
private class SignatureRequestJob(private val apiClient: ApiClient, private val lists:Collection<String>, private val version:String){

    /**
     * lists is turned into a List, so any Collection is accepted.
     */
    suspend fun request() = apiClient.apiCore.fetchSignatures(lists.toList(), version)
}
