/*
 * Wraps a biometric prompt callback so that each error, failure or success first launches a
 * recording job on the authenticator's scope, then passes the same event unchanged to the
 * delegate.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import kotlinx.coroutines.launch

class BiometricCallbackWrapper(
    private val authenticator: FingerprintAuthenticator,
    private val delegate: BiometricPrompt.AuthenticationCallback
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Launch returns at once, so the delegate is called without waiting for the error to be
        // recorded.
        authenticator.scope.launch { BiometricResultRecorder(authenticator, BiometricErrorMapper.errorName(errorCode))() }
        delegate.onAuthenticationError(errorCode, errString)
    }

    override fun onAuthenticationFailed() {
        authenticator.scope.launch { AuthFailureJob(authenticator).run() }
        delegate.onAuthenticationFailed()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        authenticator.scope.launch { SuccessReporter(authenticator).report() }
        delegate.onAuthenticationSucceeded(result)
    }
}
