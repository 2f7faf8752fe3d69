/*
 * Builds a PhoneNumberProvider from the Context and DisclosureHolder found in the calling Koin
 * scope, so both must already be registered there or the get calls fail.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PhoneNumberProviderFactory : Function2<Scope, ParametersHolder, PhoneNumberProvider> {
    override fun invoke(scope: Scope, params: ParametersHolder): PhoneNumberProvider {
        val androidContext = scope.get<Context>()
        val disclosureHolder = scope.get<DisclosureHolder>()
        return PhoneNumberProvider(androidContext, disclosureHolder)
    }
}
