package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class KoinServiceFactory : (Scope, ParametersHolder) -> MetadataCollector2 {
    override fun invoke(scope: Scope, holder: ParametersHolder): MetadataCollector2 {
        // Koin resolves each of the five arguments from the scope by type, and throws if one is
        // missing.
        return MetadataCollector2(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
