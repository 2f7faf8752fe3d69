package app.telemetry

/**
 * Seed of the id routing in the settings stores and the providers.
 */
object DispatchKey {
    fun seed(): Int = 1080 xor -1897274655
}
