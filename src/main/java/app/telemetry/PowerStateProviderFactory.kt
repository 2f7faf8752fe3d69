/*
 * Builds a PowerStateProvider from the Context resolved in the Koin scope.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The parameters holder is ignored, and each call makes a new provider.
 */
private val powerStateProviderFactory = { scope: Scope, _: ParametersHolder ->
    val appContext = scope.get<Context>()
    PowerStateProvider(appContext)
}
