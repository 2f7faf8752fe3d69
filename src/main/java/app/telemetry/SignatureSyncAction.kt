/*
 * Fetches the requested signature payloads, uploads each to the endpoint and parses the reply,
 * sending MW_SIG alone first and the rest in one batch.
 */
package app.telemetry

class SignatureSyncAction(
  private val sigs: MutableSet<String>,
  private val context: ThreatSignatureSync,
  private val endpoint: String
) {
  suspend fun run() {
    // Taken before MW_SIG is removed, so it requires all three in the original set.
    var commit = sigs.containsAll(listOf("MW_SIG", "ROOT_SIG", "LOG_CONFIG"))
    if (sigs.contains("MW_SIG")) {
      val payload = context.apiCore.fetchMalwareSigFile(listOf("MW_SIG"), null)
      val response = context.network.uploadPayload(endpoint, requireNotNull(payload))
      context.apiCore.parsePayload(response)
      sigs.remove("MW_SIG")
    }
    // With only MW_SIG requested, the list is never marked updated.
    if (sigs.isNotEmpty()) {
      val payload = context.apiCore.fetchSignatures(sigs.toList(), null)
      val response = context.network.uploadPayload(endpoint, requireNotNull(payload))
      context.apiCore.parsePayload(response)
      // Only commit when the remaining signatures were pushed
      if (commit) context.stateManager.markSigListUpdated()
    }
  }
}
