package app.telemetry

import com.belnevio.MLScoringLog
import com.belnevio.MME
import com.belnevio.MMEConstants

/** Suspend lambda that fetches the ML scoring log for the given event type. */
class ScoringLogFetchLambda(
    private val mme: MME,
    private val eventType: MMEConstants.MLEventType
) {
    /**
     * Every call fetches anew for the event type fixed at construction.
     */
    suspend operator fun invoke(): MLScoringLog = mme.inMobile.getScoringLog(eventType)
}
