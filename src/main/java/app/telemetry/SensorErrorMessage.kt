/*
 * Supplies a fixed sensor-event failure message as a () -> String function.
 */
package app.telemetry

internal object SensorErrorMessage : () -> String {
    override fun invoke(): String = "Failed to process Sensor event"
}
