/*
 * Records a fixed AUTHENTICATION_FAILED result on the given fingerprint authenticator.
 */
package app.telemetry

class AuthFailureJob(
    private val state: FingerprintAuthenticator,
) {
    suspend fun run() {
        state.addResult("AUTHENTICATION_FAILED")
    }
}
