/*
 * Carries an acceleration total and a moving flag, both as strings.
 */
package app.telemetry

data class AccelerometerModel(
    val totalAcceleration: String,
    val isMoving: String,
)
