/*
 * Koin factory that pulls the Context from the given scope and builds a new RomDetector from it on
 * each call.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// singletons
class RomDetectorFactory : (Scope, ParametersHolder) -> RomDetector {
    override fun invoke(p1: Scope, p2: ParametersHolder): RomDetector {
        val context = p1.get<Context>()
        return RomDetector(context)
    }
}
