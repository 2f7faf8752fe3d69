/*
 * Syncs the requested signature lists, runs a SignatureSyncAction with the configured log URL,
 * then reads each list's signature back into a map keyed by list type. An empty listTypes returns
 * an empty map before any call, and a missing log URL throws. Per-type fetch failures or nulls are
 * left out of the map.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import kotlinx.coroutines.CoroutineScope

class SigfileLoaderBlock(
    private val listTypes: Collection<String>,
    private val api: ThreatSignatureSync,
    private val updateIntervalDays: Int?,
) {

    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any> {
        if (listTypes.isEmpty()) return emptyMap()
        val signatureSync = api.syncSignatures(listTypes, updateIntervalDays)
        val logUrl = api.stateManager.getConfig().logURL ?: throw InvalidParameterException(
            "No log URL provided during setup.",
        )
        val handler = SignatureSyncAction(signatureSync.toMutableSet(), api, logUrl)
        handler.run()
        val results = mutableMapOf<String, String>()
        for (type in listTypes) {
            val fetched = runCatching {
                api.getSignature(type, scope.coroutineContext)
            }.getOrNull()
            if (fetched != null) {
                results[type] = fetched
            }
        }
        return results
    }
}
