/*
 * Function object resolving MMENetworking from the Koin root scope of InMobileKoin on every call,
 * with optional qualifier and parameters.
 */
package app.telemetry

import com.belnevio.MMENetworking
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MmeNetworkingProvider(
    private val qualifier: Qualifier?,
    private val initializer: (() -> ParametersHolder)?
) : () -> MMENetworking {
    override fun invoke(): MMENetworking =
        InMobileKoin.koin.scopeRegistry.rootScope.get<MMENetworking>(qualifier, initializer)
}
