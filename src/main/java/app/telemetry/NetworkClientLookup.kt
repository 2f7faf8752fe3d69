/*
 * Supplies a NetworkClient on each call by resolving it from the Koin root scope with the stored
 * qualifier and parameter factory.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class NetworkClientLookup(
    private val qualifier: Qualifier?,
    private val factory: (() -> ParametersHolder)?,
) : (() -> NetworkClient) {
    override fun invoke(): NetworkClient =
        InMobileKoin.koin.scopeRegistry.rootScope.get<NetworkClient>(
            qualifier = qualifier,
            parameters = factory,
        )
}
