/*
 * Checks a server URL and custom logs, then sends them through the controller with an empty log
 * list. Both must be non-null and non-empty, or InvalidParameterException is thrown before
 * anything is sent.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEConstants
import com.belnevio.MMEController

class SendLogsLambda(
  private val serverUrl: String?,
  private val customLogs: Map<String, String>?,
  private val controller: MMEController,
  private val tag: String?,
  private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>,
  private val eventType: MMEConstants.MLEventType,
) {
  suspend operator fun invoke(): Any? {
    // The null check lets serverUrl smart-cast to String for the call below, and the same holds
    // for customLogs.
    if (serverUrl == null || serverUrl.isEmpty()) {
      throw InvalidParameterException("ServerURL parameter is null or empty")
    }

    if (customLogs == null || customLogs.isEmpty()) {
      throw InvalidParameterException("CustomLog parameter is null or empty")
    }

    return controller.sendLogs(serverUrl, emptyList(), customLogs, tag, disclosures, eventType)
  }
}
