/*
 * Sends logs with custom fields, tag, disclosures and event type through the controller and
 * returns the controller's result map.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEConstants
import com.belnevio.MMEController

class LogSendTask(private val serverUrl: String?, private val controller: MMEController, private val logs: List<String>, private val customLog: Map<String, String>, private val tag: String?, private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>, private val eventType: MMEConstants.MLEventType) {
    suspend fun run(): Map<String, Any?> {
        // A null or empty serverUrl throws before the controller is called; past this check
        // serverUrl is smart-cast to non-null.
        if (serverUrl.isNullOrEmpty()) throw InvalidParameterException("ServerURL parameter is null or empty")
        return controller.sendLogs(serverUrl, logs, customLog, tag, disclosures, eventType)
    }
}
