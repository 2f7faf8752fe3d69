/*
 * Turns BiometricPrompt callbacks into one completion of a CompletableDeferred, so a coroutine
 * awaiting it resumes with the AuthenticationResult or throws BiometricAuthException. The error
 * code and message are kept in that exception.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import com.belnevio.BiometricAuthException
import kotlinx.coroutines.CompletableDeferred

internal class BiometricCallback(
    private val pendingAuthentication: CompletableDeferred<BiometricPrompt.AuthenticationResult>
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // Only the first outcome counts: once the deferred is completed, later errors or successes
        // are dropped.
        if (!pendingAuthentication.isCompleted) {
            pendingAuthentication.completeExceptionally(BiometricAuthException(errorCode, errString))
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        if (!pendingAuthentication.isCompleted) {
            pendingAuthentication.complete(result)
        }
    }
}
