/*
 * Koin factory function that builds a KeyStoreManager from the Android Context held in the scope.
 * Calls go through dispatchBody, which picks a branch from the given id modulo a value derived
 * from DispatchKey.seed(); ids that land on no branch yield null.
 */
package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class KeyStoreManagerFactory : Function2<Scope, ParametersHolder, KeyStoreManager> {
    private fun dispatchBody(i: Int, vararg args: Any?): Any? = when (i % (DispatchKey.seed() xor -1897274655)) {
        2 -> {
            val self = args[0]
            val s = args[1]
            invoke(self as Scope, s as ParametersHolder)
        }
        3 -> {
            val scope = args[0] as Scope
            val params = args[1] as ParametersHolder
            // The Context is resolved from the scope with no qualifier and no parameters.
            val context = scope.get<Context>(Context::class, null, null)
            KeyStoreManager(context)
        }
        else -> null
    }

    override fun invoke(p1: Scope, p2: ParametersHolder): KeyStoreManager = dispatchBody(100443, p1, p2) as KeyStoreManager
    fun dispatch(fid: Int, vararg a: Any?): Any? = dispatchBody(fid, *a)
}
