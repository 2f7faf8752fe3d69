/*
 * Koin definition that builds a SensorScanner from the scope's Context, ignoring any supplied
 * parameters.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SensorScannerFactory : (Scope, ParametersHolder) -> Any {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return SensorScanner(scope.get<Context>())
    }
}
