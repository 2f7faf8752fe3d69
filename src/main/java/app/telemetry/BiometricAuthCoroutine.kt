/*
 * Turns a callback-based biometric prompt into a suspend call. Invoking it creates a fresh
 * CompletableDeferred, hands it to mme.authenticate wrapped in a BiometricCallback, then suspends
 * until that deferred completes and returns its authentication result.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.MME
import kotlinx.coroutines.CompletableDeferred

class BiometricAuthCoroutine(
    private val mme: MME,
    private val activity: FragmentActivity,
    private val info: BiometricPrompt.PromptInfo
) {
    suspend operator fun invoke(): BiometricPrompt.AuthenticationResult {
        val deferred: CompletableDeferred<BiometricPrompt.AuthenticationResult> =
            CompletableDeferred()
        mme.authenticate(activity, info, BiometricCallback(deferred))
        return deferred.await()
    }
}
