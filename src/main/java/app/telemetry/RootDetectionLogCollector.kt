/*
 * A callable that fetches the root detection log from the coordinator, passing along its enabled
 * flag.
 */
package app.telemetry

class RootDetectionLogCollector(private val owner: SecurityCoordinator, private val enabled: Boolean) {
	suspend operator fun invoke() = owner.rootDetection.fetchRootLog(enabled)
}
