/*
 * Wraps a value as a DetectionResult, and toString adds its qualified type name.
 */
package app.telemetry

internal class CollectedValue<T>(
  val value: T,
) : DetectionResult {
  override fun toString(): String = "Collected value of type ${value?.let { it::class.qualifiedName }}: $value"
}
