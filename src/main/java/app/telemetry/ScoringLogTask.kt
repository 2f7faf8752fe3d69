/*
 * Fetches the ML scoring log for the given event type from the sync's apiCore.
 */
package app.telemetry

import com.belnevio.MLScoringLog
import com.belnevio.MMEConstants

class ScoringLogTask(
    private val sync: ThreatSignatureSync,
    private val eventType: MMEConstants.MLEventType
) {
    suspend fun run(): MLScoringLog = sync.apiCore.getMlScoringLog(this.eventType)
}
