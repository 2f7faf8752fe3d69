package app.telemetry

/** The names of the logs this device can collect itself. */
object CollectibleLogs {
    fun names(): Set<String> = ClientLogType.values().filter { it.dataIdentifier() != null }.map { it.clientName }.toSet()
}
