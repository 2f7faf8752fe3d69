package app.telemetry

class ProviderRegistry {
    companion object {
        @JvmField
        val providers = mutableListOf<Logger>()

        /**
         * Runs on first companion access, adding every InitialLoggers logger to providers.
         */
        init {
            for (logger in InitialLoggers.instance.allLoggers()) {
                register(logger)
            }
        }

        fun register(logger: Logger) {
            providers.add(logger)
        }

        @JvmStatic
        fun getProviders(): List<Logger> = providers

        /** The facade that sends to every provider. */
        @JvmField
        val logger = LogDispatcher

        fun warn(message: String?) = LogDispatcher.warnFormat(message)

        fun debugThrowable(t: Throwable?) = LogDispatcher.debugThrowable(t)
    }
}
