/*
 * A Koin definition of arity two that builds a LocationFetcher from the Context and
 * DisclosureHolder found in the given scope. It ignores any parameters passed in the holder.
 */
package app.telemetry

import android.content.Context
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LocationFetcherFactory : Lambda<LocationFetcher>(2),
    Function2<Scope, ParametersHolder, LocationFetcher> {

    override fun invoke(scope: Scope, holder: ParametersHolder): LocationFetcher =
        LocationFetcher(
            scope.get(Context::class, null),
            scope.get(DisclosureHolder::class, null),
        )
}
