/*
 * Supplies a fixed message saying cleanup continues after failed server unregistration.
 */
package app.telemetry

object UnregisterCleanupMessage : () -> String {
	override fun invoke(): String = "Unregistration with the server failed. Cleanup will proceed anyway."
}
