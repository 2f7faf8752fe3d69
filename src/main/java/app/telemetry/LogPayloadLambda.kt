/*
 * Hands the entries to the MME instance to build a log payload, which may be null.
 */
package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class LogPayloadLambda(private val mme: MME, private val entries: List<String>) {
    suspend fun invoke(scope: CoroutineScope): ByteArray? {
        return mme.generateLogPayload(entries)
    }
}
