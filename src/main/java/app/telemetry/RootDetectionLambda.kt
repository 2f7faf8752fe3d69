/*
 * Suspending callable that asks the controller for the root detection state, passing the stored
 * enabled flag.
 */
package app.telemetry

import com.belnevio.MMEController
import com.belnevio.RootLog

class RootDetectionLambda(
  private val controller: MMEController,
  private val enabled: Boolean,
) {
  suspend operator fun invoke(): RootLog {
    return controller.getRootDetectionState(enabled)
  }
}
