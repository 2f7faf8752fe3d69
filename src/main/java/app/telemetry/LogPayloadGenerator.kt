package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

internal class LogPayloadGenerator(
    private val generator: MME,
    private val invalidLogClassHashes: List<String>,
    private val cachedMALJWT: String
) {

    /**
     * Passes both constructor values through unchanged and returns whatever generateLogPayload
     * produces.
     */
    suspend fun CoroutineScope.generate() = generator.generateLogPayload(
        logs = invalidLogClassHashes,
        logName = cachedMALJWT
    )
}
