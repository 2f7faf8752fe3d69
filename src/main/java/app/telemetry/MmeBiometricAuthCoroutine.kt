/*
 * Starts a biometric prompt on the given activity through the MME's inMobile core, for use as a
 * coroutine body.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class MmeBiometricAuthCoroutine(
    private val mme: MME,
    private val activity: FragmentActivity,
    private val info: BiometricPrompt.PromptInfo,
    private val callback: BiometricPrompt.AuthenticationCallback
) {
    /**
     * Outcomes reach the caller through callback; nothing is returned here.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // The scope argument goes unused.
        mme.inMobile.authenticateBiometric(activity, info, callback)
    }


}
