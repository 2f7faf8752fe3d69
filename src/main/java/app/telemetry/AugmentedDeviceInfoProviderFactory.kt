/*
 * Koin factory that resolves a Context, DatumResolver and DisclosureHolder from the scope and
 * builds an AugmentedDeviceInfoProvider; passed parameters go unused.
 */
package app.telemetry

import android.content.Context

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AugmentedDeviceInfoProviderFactory : Function2<Scope, ParametersHolder, AugmentedDeviceInfoProvider> {
    override fun invoke(scope: Scope, holder: ParametersHolder): AugmentedDeviceInfoProvider {
        // Resolution fails if the scope lacks any of these three.
        val context = scope.get<Context>()
        val datumResolver = scope.get<DatumResolver>()
        val disclosures = scope.get<DisclosureHolder>()
        return AugmentedDeviceInfoProvider(context, datumResolver, disclosures)
    }
}
