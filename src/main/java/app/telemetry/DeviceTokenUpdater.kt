/*
 * Sends a device token and server URL to the controller's updateDeviceToken, then returns an empty
 * map.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class DeviceTokenUpdater(
  private val serverUrl: String?,
  private val controller: MMEController,
  private val deviceToken: String,
) {
  suspend operator fun invoke(scope: CoroutineScope): Map<String, Any> {
    // A null URL fails before the controller is called, so no update is attempted.
    if(serverUrl == null) throw InvalidParameterException("ServerURL parameter is null or empty")
    controller.updateDeviceToken(deviceToken, serverUrl)
    return mapOf()
  }
}
