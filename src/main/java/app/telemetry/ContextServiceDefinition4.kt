package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ContextServiceDefinition4 : Function2<Scope, ParametersHolder, TelephonyInfoProvider2> {
    /**
     * Koin definition building TelephonyInfoProvider2 from the scope's Context and
     * DisclosureHolder, both unqualified.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): TelephonyInfoProvider2 {
        return TelephonyInfoProvider2(scope.get<Context>(Context::class, null, null), scope.get<DisclosureHolder>(DisclosureHolder::class, null, null))
    }
}
