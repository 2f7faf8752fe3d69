/*
 * Supplies a fixed version-lookup failure message through a no-argument function object.
 */
package app.telemetry

object VersionLookupMessage: () -> String {
    override fun invoke() = "Failed to look up package version code"

}
