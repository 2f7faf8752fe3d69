/*
 * Suspend callable that starts the stored biometric prompt with its stored PromptInfo; the scope
 * argument is unused.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import kotlinx.coroutines.CoroutineScope

private class PromptAuthenticateLambda (private val prompt: BiometricPrompt, private val info: BiometricPrompt.PromptInfo) {
    suspend operator fun invoke(scope: CoroutineScope) = prompt.authenticate(info)
}
