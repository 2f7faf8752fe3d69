/*
 * Koin definition function that ignores the scope and parameters and always returns the MMEWrapper
 * object.
 */
package app.telemetry

import com.belnevio.MMEWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MMEWrapperFactory : Function2<Scope, ParametersHolder, MMEWrapper> {
    override operator fun invoke(scope: Scope, holder: ParametersHolder): MMEWrapper = MMEWrapper
}
