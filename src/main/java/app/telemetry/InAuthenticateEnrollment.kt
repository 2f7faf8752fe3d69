/*
 * Holds one nullable device token, with data-class equality and copy.
 */
package app.telemetry

internal data class InAuthenticateEnrollment(
    val deviceToken: String?,
)
