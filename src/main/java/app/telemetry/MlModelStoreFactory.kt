/*
 * Dependency factory that builds an MlModelStore, resolving its serializer and storage from the
 * given scope and ignoring the parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MlModelStoreFactory : (Scope, ParametersHolder) -> MlModelStore {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MlModelStore {
        return MlModelStore(
            serializer = scope.get(),
            storage = scope.get(),
        )
    }
}
