/*
 * A suspending task that sends logs through an MMEController. It first points the config's log URL
 * at serverUrl, then turns the log names into log types and returns the map from
 * inMobile.logEvent. The scope argument is unused.
 */
package app.telemetry

import com.belnevio.MMEConstants
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class SendLogsCoroutine(
    private val controller: MMEController,
    private val logs: List<String>?,
    private val customLog: Map<String, String>?,
    private val tag: String?,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?,
    private val eventType: MMEConstants.MLEventType?,
    private val serverUrl: String,
) : suspend (CoroutineScope) -> Map<String, Any?> {

    override suspend fun invoke(scope: CoroutineScope): Map<String, Any?> {
        // The config's log URL is set to serverUrl before sending, so the logs go there.
        controller.stateManager.updateConfig(ConfigLogUrlUpdater(serverUrl))
        val inMobile = controller.inMobile
        // A null logs list is passed on as an empty set.
        val logTypes: Set<MMEConstants.Logs> = controller.apiHelper.toLogTypes(logs ?: emptySet())
        return inMobile.logEvent(logTypes, customLog, tag, disclosures, eventType)
    }
}
