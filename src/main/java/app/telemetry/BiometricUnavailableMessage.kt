/*
 * Supplies the fixed error text used when the biometric service is unavailable.
 */
package app.telemetry

object BiometricUnavailableMessage : () -> String {
    override fun invoke(): String =
        "BiometricService is not available"
}
