/*
 * One shared factory builds a new GreyColorBox on each Koin resolution.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition of [GreyColorBox] over the scope's [SecurePrefs].
 */
class GreyColorBoxFactory private constructor() : (Scope, ParametersHolder) -> GreyColorBox {
    override fun invoke(scope: Scope, params: ParametersHolder): GreyColorBox = GreyColorBox(scope.get<SecurePrefs>())

    companion object {
        // Java callers read this as a static field, not a getter.
        @JvmField
        val instance = GreyColorBoxFactory()
    }
}
