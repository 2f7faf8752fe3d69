package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory lambda that creates a [TelephonyInfoProvider] with the Koin-provided
 * context and data manager.
 */
class TelephonyInfoProviderFactory : (Scope, ParametersHolder) -> TelephonyInfoProvider {
    /**
     * The holder parameters are ignored. Both dependencies come from the scope, so they must
     * already be registered there.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): TelephonyInfoProvider =
        TelephonyInfoProvider(
            appContext = scope.get<Context>()
        )
}
