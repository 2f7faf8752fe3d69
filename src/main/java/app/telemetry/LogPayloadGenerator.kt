/*
 * Holds a log list and name and passes both unchanged to mme.generateLogPayload, returning its
 * result.
 */
package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

internal class LogPayloadGenerator(
    private val mme: MME,
    private val logs: List<String>,
    private val logName: String
) {

    suspend fun CoroutineScope.generate() = mme.generateLogPayload(
        logs = logs,
        logName = logName
    )
}
