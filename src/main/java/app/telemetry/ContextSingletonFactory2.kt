package app.telemetry

import android.content.Context

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ContextSingletonFactory2 : Function2<Scope, ParametersHolder, DeviceInfoProvider2> {
    /**
     * Holder parameters are ignored; all three dependencies come from the scope, so each must be
     * registered.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): DeviceInfoProvider2 {
        val context = scope.get<Context>()
        val datumResolver = scope.get<DatumResolver>()
        val disclosures = scope.get<DisclosureHolder>()
        return DeviceInfoProvider2(context, datumResolver, disclosures)
    }
}
