/*
 * Asks the MME authenticator whether the given device token is the stored one.
 */
package app.telemetry

import com.belnevio.MME

class DeviceTokenCheck(
  private val mme: MME,
  private val deviceToken: String
) {
  /**
   * Any throwable, cancellation included, is logged and reported as false.
   */
  suspend fun run(): Boolean = try {
    mme.inAuthenticate.isStoredToken(deviceToken)
  } catch (t: Throwable) {
    ProviderRegistry.warn("An error occurred when attempting to determine whether the device token is updated. Precedent and documentation for the MME demand that we return `false` in this case, even if that is inaccurate.")
    ProviderRegistry.debugThrowable(t)
    false
  }
}
