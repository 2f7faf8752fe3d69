package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopeServiceGetter : Function2<Scope, ParametersHolder, MalwareLogProvider> {
    override fun invoke(scope: Scope, params: ParametersHolder): MalwareLogProvider {
        // The provider comes from the scope's MalwareScanner rather than being resolved directly.
        val scanner = scope.get<Any>(MalwareScanner::class, null, null)
        return (scanner as MalwareScanner).logProvider()
    }
}
