/*
 * The one factory instance builds a new SecurePrefs from the scope's Context on each call, and the
 * parameters are ignored.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition of [SecurePrefs] over the scope's Context.
 */
class PreferenceStoreFactory private constructor() : (Scope, ParametersHolder) -> SecurePrefs {
    override fun invoke(scope: Scope, params: ParametersHolder): SecurePrefs = SecurePrefs(scope.get<Context>())

    companion object {
        // Exposed to Java as a plain static field.
        @JvmField
        val instance = PreferenceStoreFactory()
    }
}
