package app.telemetry

/**
 * Shared result for a datum that no registered provider declares.
 */
object ProviderNameFallback : DetectionResult {
    override fun toString(): String = "No provider"
}
