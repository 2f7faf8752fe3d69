/*
 * Builds a SettingsSnapshotProvider for dependency injection from the Context resolved in the
 * calling scope, so that scope must already provide a Context.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SettingsSnapshotProviderFactory : (Scope, ParametersHolder) -> SettingsSnapshotProvider {
    override fun invoke(scope: Scope, holder: ParametersHolder): SettingsSnapshotProvider {
        val ctx = scope.get<Context>()
        return SettingsSnapshotProvider(ctx)
    }
}
