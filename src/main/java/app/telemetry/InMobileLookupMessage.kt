/*
 * Holds the fixed message used when no InMobileImpl instance is found.
 */
package app.telemetry

object InMobileLookupMessage : () -> String {
    override fun invoke(): String =
        "Failed to locate an instance of InMobileImpl"
}
