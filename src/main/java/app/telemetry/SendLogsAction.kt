/*
 * Sends log files to a server via the controller, using the token as the tag.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEController

class SendLogsAction(
    private val serverUrl: String?,
    private val controller: MMEController,
    private val logFiles: List<String>,
    private val token: String?,
) {
    suspend operator fun invoke(): Map<String, Any?>? {
        // A null or empty URL throws before sending; the check also smart-casts serverUrl to
        // String.
        if (serverUrl.isNullOrEmpty()) throw InvalidParameterException("ServerURL parameter is null or empty")
        return controller.sendLogs(
            serverUrl = serverUrl,
            logs = logFiles,
            tag = token,
        )
    }
}
