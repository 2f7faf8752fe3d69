/*
 * Suspend action passing a server URL and a list to the controller's list update request.
 */
package app.telemetry

import com.belnevio.MMEController

class ListUpdateAction(
  private val controller: MMEController,
  private val serverUrl: String,
  private val list: List<String>
) {
  suspend fun run() = controller.requestListUpdate(serverUrl, list, null)
}
