package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SingleInstanceFactory : (Scope, ParametersHolder) -> DisclosureHolder {
    /**
     * Every call constructs a new DisclosureHolder and reads no parameters.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DisclosureHolder = DisclosureHolder()
}
