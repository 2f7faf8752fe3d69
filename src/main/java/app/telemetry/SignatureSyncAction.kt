package app.telemetry

class SignatureSyncAction(
  private val sigs: MutableSet<String>,
  private val context: ThreatSignatureSync,
  private val endpoint: String
) {
  suspend fun run() {
    // Computed before MW_SIG is removed below, since removal would make containsAll false; commit
    // happens only if all three were present initially.
    var commit = sigs.containsAll(listOf("MW_SIG", "ROOT_SIG", "LOG_CONFIG"))
    if (sigs.contains("MW_SIG")) {
      val payload = context.apiCore.fetchSignatures(listOf("MW_SIG"))
      val response = context.networking.uploadPayload(endpoint, payload)
      context.apiCore.storeBytes(response)
      // Removed so the push below never resends it; this also changes the caller's set.
      sigs.remove("MW_SIG")
    }
    if (sigs.isNotEmpty()) {
      val payload = context.apiCore.pushSignatures(sigs)
      val response = context.networking.uploadPayload(endpoint, payload)
      context.apiCore.storeBytes(response)
      // Only commit when the remaining signatures were pushed
      if (commit) context.stateManager.commit()
    }
  }
}
