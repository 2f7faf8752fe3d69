/*
 * Suspend function object that fetches the scoring log for its stored event type through the
 * controller's inMobile.
 */
package app.telemetry

import com.belnevio.MLScoringLog
import com.belnevio.MMEConstants
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class EventScoringLogCoroutine(
    private val controller: MMEController,
    private val eventType: MMEConstants.MLEventType,
): suspend (CoroutineScope) -> MLScoringLog? {
    override suspend fun invoke(scope: CoroutineScope): MLScoringLog? {
        // The scope is not used, and a null log is passed on as is.
        return controller.inMobile.getScoringLog(eventType)

    }
}
