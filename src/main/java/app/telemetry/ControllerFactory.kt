/*
 * A Koin-style factory that ignores its scope and parameters and returns
 * MMEController.getInstance().
 */
package app.telemetry

import com.belnevio.MMEController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ControllerFactory {
  operator fun invoke(
    scope: Scope,
    holder: ParametersHolder,
  ): MMEController {
    return MMEController.getInstance()
  }
}
