package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

/**
 * Tags, extras and message are fixed at construction, so every call sends the same input.
 */
class GenerateLogPayloadAction2(
    private val mme: MME,
    private val tags: List<String>,
    private val extras: Map<String, String>,
    private val message: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray? {
        return mme.generateLogPayload(tags, extras, message)
    }
}
