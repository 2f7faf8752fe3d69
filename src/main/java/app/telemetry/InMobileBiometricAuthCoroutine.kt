/*
 * Suspend function object that starts a biometric prompt on the given activity through the apiCore
 * of the supplied ThreatSignatureSync. The outcome reaches authCallback, not the return value.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope

class InMobileBiometricAuthCoroutine(
    val inMobile: ThreatSignatureSync,
    val activity: FragmentActivity,
    val info: BiometricPrompt.PromptInfo,
    val authCallback: BiometricPrompt.AuthenticationCallback
) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        inMobile.apiCore.authenticateBiometric(activity, info, authCallback)
    }
}
