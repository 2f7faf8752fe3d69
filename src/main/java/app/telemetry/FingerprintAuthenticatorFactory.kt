package app.telemetry

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for [FingerprintAuthenticator], built from the [Context], [GreyColorBox] and
 * [CoroutineScope] resolved from the scope.
 */
internal class FingerprintAuthenticatorFactory : (Scope, ParametersHolder) -> FingerprintAuthenticator {
    /**
     * The parameters are ignored; if any of the three types is not defined in the scope, Koin
     * fails the resolution.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FingerprintAuthenticator =
        FingerprintAuthenticator(
            scope.get(Context::class),
            scope.get(GreyColorBox::class),
            scope.get(CoroutineScope::class),
        )
}
