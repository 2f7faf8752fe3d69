/*
 * Groups logs by name with disabled log names, a timestamp and elapsed milliseconds.
 */
package app.telemetry

data class LogGenerationResults(
    val logsByName: Map<String, List<*>>,
    val disabledLogs: Collection<String>,
    val timestamp: String,
    val timeTakenMs: Long
)
