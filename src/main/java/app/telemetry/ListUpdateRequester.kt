package app.telemetry

import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class ListUpdateRequester(
    private val controller: MMEController,
    private val requestId: String,
    private val listItems: List<String>,
    private val listType: String
) {
    /**
     * Passes the stored request values unchanged to the controller and returns its result map.
     */
    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any> =
        controller.requestListUpdate(requestId, listItems, listType)
}
