/*
 * Passes a server URL, a string list and a version straight to the controller's requestListUpdate
 * and returns its result map unchanged.
 */
package app.telemetry

import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class ListUpdateRequester(
    private val controller: MMEController,
    private val serverUrl: String,
    private val list: List<String>,
    private val version: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any> =
        controller.requestListUpdate(serverUrl, list, version)
}
