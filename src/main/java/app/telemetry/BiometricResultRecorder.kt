/*
 * Wraps an authenticator so recording this tag's result is one suspend call.
 */
package app.telemetry

class BiometricResultRecorder(private val authenticator: FingerprintAuthenticator, private val tag: String) {
    suspend operator fun invoke() {
        authenticator.addResult(tag)
    }
}
