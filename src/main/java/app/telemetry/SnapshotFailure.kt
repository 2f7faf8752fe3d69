/*
 * Holds the attribute, data identifier, class and detection result that describe one snapshot
 * failure.
 */
package app.telemetry

import kotlin.reflect.KClass

data class SnapshotFailure(
    val attribute: String,
    val id: DataIdentifier<*>,
    val kClass: KClass<*>,
    val result: DetectionResult,
)
