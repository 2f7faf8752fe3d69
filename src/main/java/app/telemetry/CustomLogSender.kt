/*
 * Checks that the server URL and custom log map are present, then passes them to the controller's
 * sendLogs with an empty list, the client id and the disclosure flags, and returns its result map.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEConstants
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class CustomLogSender(
    private val serverUrl: String?,
    private val customLogs: Map<String, String>?,
    private val controller: MMEController,
    private val clientId: String,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any?> {
        if (serverUrl.isNullOrEmpty()) {
            throw InvalidParameterException("ServerURL parameter is null or empty")
        }
        // Null and empty values both fail before the controller is called, and these checks let
        // serverUrl and customLogs smart-cast to non-null.
        if (customLogs.isNullOrEmpty()) {
            throw InvalidParameterException("CustomLog parameter is null or empty")
        }
        return controller.sendLogs(serverUrl, emptyList(), customLogs, clientId, disclosures)
    }
}
