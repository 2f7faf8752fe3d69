package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

/**
 * Logs, extras and log name are fixed at construction, so every call sends the same input.
 */
class GenerateLogPayloadWithoutDisclosuresAction(
    private val mme: MME,
    private val logs: List<String>,
    private val extras: Map<String, String>,
    private val logName: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray? {
        return mme.generateLogPayload(logs, extras, logName)
    }
}
