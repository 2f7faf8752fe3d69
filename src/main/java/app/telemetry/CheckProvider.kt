package app.telemetry

/**
 * Produces the values of the [checks] it declares. [fetch] returns the raw value, a finished
 * [DetectionResult], or an exception, and may throw.
 */
interface CheckProvider {
    val checks: List<DataIdentifier<*>>

    suspend fun fetch(id: DataIdentifier<*>): Any?
}
