package app.telemetry

/**
 * Outcome of resolving one [DataIdentifier]: the value, or why there is none.
 * [ResultFactory] builds them.
 */
sealed interface DetectionResult
