package app.telemetry

/**
 * The loggers [ProviderRegistry] starts with. The SDK ships none; a host adds its own through
 * [LogDispatcher.addJournal].
 */
class InitialLoggers private constructor() {
    fun allLoggers(): List<Logger> = emptyList()

    companion object {
        val instance = InitialLoggers()
    }
}
