/*
 * Checks the server URL, then passes it with the log types, metadata, session id and disclosures
 * to the controller's sendLogs, returning that call's result map.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEConstants
import com.belnevio.MMEController

/** Suspend lambda that sends logs to the given server URL. */
class LogSender(
    private val serverUrl: String?,
    private val controller: MMEController,
    private val logTypes: List<String>,
    private val metadata: Map<String, String>,
    private val sessionId: String?,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>
) {
    suspend operator fun invoke(): Map<String, Any?> {
        // A null or empty URL stops here with InvalidParameterException, before the controller is
        // called.
        if (serverUrl == null || serverUrl.isEmpty()) {
            throw InvalidParameterException("ServerURL parameter is null or empty")
        }
        return controller.sendLogs(serverUrl, logTypes, metadata, sessionId, disclosures)
    }
}
