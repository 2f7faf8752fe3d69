/*
 * Wraps mme.authenticate with the activity, prompt info and callback fixed at construction, so
 * callers just invoke it with a coroutine scope.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class BiometricAuthLambda(
    private val mme: MME,
    private val activity: FragmentActivity,
    private val info: BiometricPrompt.PromptInfo,
    private val callback: BiometricPrompt.AuthenticationCallback
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        mme.authenticate(activity, info, callback)
        // Every invocation returns null, so this method itself yields no authentication result.
        return null
    }
}
