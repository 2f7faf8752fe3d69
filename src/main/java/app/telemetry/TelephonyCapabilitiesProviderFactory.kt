package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TelephonyCapabilitiesProviderFactory : Function2<Scope, ParametersHolder, TelephonyCapabilitiesProvider> {
    /**
     * Koin definition building TelephonyCapabilitiesProvider from the scope's Context and
     * DisclosureHolder, both unqualified.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): TelephonyCapabilitiesProvider {
        return TelephonyCapabilitiesProvider(scope.get<Context>(Context::class, null, null), scope.get<DisclosureHolder>(DisclosureHolder::class, null, null))
    }
}
