package app.telemetry

/**
 * Shared result for a datum whose source this device does not have.
 */
object UnsupportedSource : DetectionResult {
    override fun toString(): String = "Unsupported Source"
}
