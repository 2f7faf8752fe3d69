/*
 * Pairs a failure category with its cause and related attribute names.
 */
package app.telemetry

data class FailureGroup(
    val category: FailureCategory,
    val cause: String,
    val attributes: List<String> = mutableListOf(),
)
