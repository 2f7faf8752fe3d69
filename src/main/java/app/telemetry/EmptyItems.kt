package app.telemetry

/**
 * Shared empty list of loggers.
 */
object EmptyItems {
    /**
     * Read-only; callers share this one instance instead of creating their own.
     */
    val emptyItems = emptyList<Logger>()
}
