/*
 * Koin definition that builds a LocationDataProvider from the Context, DisclosureHolder and
 * DatumResolver in the given scope.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LocationDataProviderFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The parameters holder is not read, and all three dependencies must be resolvable from the
     * scope.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val context: Context = scope.get<Context>()
        val disclosureHolder: DisclosureHolder = scope.get<DisclosureHolder>()
        val datumResolver: DatumResolver = scope.get<DatumResolver>()
        return LocationDataProvider(context, disclosureHolder, datumResolver)
    }
}
