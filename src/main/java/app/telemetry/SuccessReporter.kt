/*
 * Reports success by passing the fixed string "SUCCESS" to the sender's suspending addResult.
 */
package app.telemetry

class SuccessReporter(private val sender: FingerprintAuthenticator) {
    suspend fun report() {
        sender.addResult("SUCCESS")
    }
}
