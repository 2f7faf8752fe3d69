package app.telemetry

/**
 * Describes a failure for a single attribute.
 *
 * @param attribute The name of the attribute.
 * @param category The [FailureCategory] of the failure.
 * @param message The failure message.
 */
data class AttributeFailure(
    val attribute: String,
    val category: FailureCategory,
    val message: String
)
