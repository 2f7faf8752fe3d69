package app.telemetry

import android.content.Context
import android.content.pm.PackageManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A Koin/DI provider that resolves the [PackageManager] instance
 * for the current application.
 */
class PackageManagerProvider(private val context: Context) :
    (Scope, ParametersHolder) -> PackageManager {
    /**
     * The context is not used directly; the manager is taken from the application context rather
     * than the injected one.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PackageManager {
        return context.applicationContext.packageManager
    }
}
