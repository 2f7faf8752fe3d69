/*
 * Koin factory that builds a MetadataService from five dependencies, each resolved from the scope
 * by the constructor's parameter type; the parameters holder is not read.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MetadataServiceFactory : (Scope, ParametersHolder) -> MetadataService {
    override fun invoke(scope: Scope, holder: ParametersHolder): MetadataService {
        return MetadataService(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
