/*
 * When invoked, passes the stored arguments to ThreatSignatureSync.logEvent and returns that
 * call's result.
 */
package app.telemetry

import com.belnevio.MMEConstants

class SendLogsMapLambda(
  private val sender: ThreatSignatureSync,
  private val logs: List<MMEConstants.Logs>,
  private val customLogs: Map<String, String>,
  private val tag: String,
  private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>,
  private val eventType: MMEConstants.MLEventType,
) {
  /**
   * customLogs is sent as metadata and tag as transactionId, and no emptiness checks run before
   * the call.
   */
  suspend operator fun invoke() =
      sender.logEvent(
          logs = logs,
          metadata = customLogs,
          transactionId = tag,
          disclosures = disclosures,
          eventType = eventType,
      )
}
