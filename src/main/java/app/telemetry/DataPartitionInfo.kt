/*
 * Holds a data directory's creation and update timestamps, both kept as strings.
 */
package app.telemetry

data class DataPartitionInfo(
    val dirCreationTimestamp: String,
    val dirUpdateTimestamp: String,
)
