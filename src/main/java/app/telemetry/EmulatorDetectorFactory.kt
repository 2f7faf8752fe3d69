/*
 * Builds an EmulatorDetector for Koin, taking its Context from the given scope; any parameters
 * passed in are ignored.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EmulatorDetectorFactory : (Scope, ParametersHolder) -> EmulatorDetector {

    override fun invoke(scope: Scope, params: ParametersHolder): EmulatorDetector {
        return EmulatorDetector(
            context = scope.get<Context>(),
        )
    }
}
