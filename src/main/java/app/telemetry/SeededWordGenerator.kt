package app.telemetry

/** Seed of the id routing in [Companion]. */
object SeededWordGenerator {
    fun nextInt(): Int = DispatchKey.seed()
}
