/*
 * Holds every argument of one log request so that a coroutine can later build the request through
 * the sender's apiCore.
 */
package app.telemetry

import com.belnevio.MMEConstants
import kotlinx.coroutines.CoroutineScope

internal class BuildLogRequestLambda(
    private val sender: ApiClient,
    private val logs: List<MMEConstants.Logs>,
    private val params: Map<String, String>,
    private val tag: String,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>,
    private val flag: Boolean,
    private val eventType: MMEConstants.MLEventType
) {
    /**
     * Each log type is mapped through ClientLookup.findByLogType, and any that map to null are
     * dropped before the other arguments are passed on.
     */
    suspend fun invoke(scope: CoroutineScope) = sender.apiCore.buildRequest(logs.mapNotNull(ClientLookup::findByLogType), flag, params, tag, disclosures, eventType)
}
