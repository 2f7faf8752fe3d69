/*
 * Wraps text as a DetectionResult whose toString returns that text unchanged.
 */
package app.telemetry

class LogMessage(val message: String) : DetectionResult {
    override fun toString(): String = message
}
