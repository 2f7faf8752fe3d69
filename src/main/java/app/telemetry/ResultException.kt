/*
 * Throwable that carries a DetectionResult in result, with no message or cause.
 */
package app.telemetry

internal class ResultException(val result: DetectionResult) : Throwable()
