/*
 * Returns a fixed message saying the fingerprint list failed to initialize.
 */
package app.telemetry

object FingerprintInitError : () -> String {
    override fun invoke(): String {
        return "Failed to initialize fingerprint list. " +
                "Changes might not be detected on first collection."
    }
}
