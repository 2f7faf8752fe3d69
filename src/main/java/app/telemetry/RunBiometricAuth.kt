package app.telemetry

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.MMEController

/**
 * Kotlin coroutine that invokes the biometric authentication.
 *
 * @param controller The [MMEController] used for biometric authentication.
 * @param activity The [FragmentActivity] to host the biometric prompt.
 * @param info The [BiometricPrompt.PromptInfo] containing prompt configuration.
 * @param callback The [BiometricPrompt.AuthenticationCallback] to handle authentication events.
 */
suspend fun runBiometricAuth(
    controller: MMEController,
    activity: FragmentActivity,
    info: BiometricPrompt.PromptInfo,
    callback: BiometricPrompt.AuthenticationCallback,
) {
    // The function returns Unit, so the outcome of authentication reaches the caller only through
    // callback, not through this call's return.
    controller.authenticate(
        activity,
        info,
        callback,
    )
}
