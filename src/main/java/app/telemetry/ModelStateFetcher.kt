/*
 * Binds an MME and one event type so fetch() reads that type's local model state.
 */
package app.telemetry

import com.belnevio.MLScoringLog
import com.belnevio.MME
import com.belnevio.MMEConstants

class ModelStateFetcher(
    private val mme: MME,
    private val type: MMEConstants.MLEventType
) {
    suspend fun fetch(): MLScoringLog? {
        return mme.getLocalModelState(type)
    }
}
