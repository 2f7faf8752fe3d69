package app.telemetry

class FetchByKeyCoroutine(
    private val sync: ThreatSignatureSync,
    private val key: String
) {
    /**
     * Suspends until the fetch completes; its failures propagate to the caller unchanged.
     */
    suspend fun invokeSuspend(): String = requireNotNull(sync.apiCore.getSigFileContent(key))
}
