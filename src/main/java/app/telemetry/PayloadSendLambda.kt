/*
 * Requests a log payload as bytes from the given MME for the stored keys and tag.
 */
package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

internal class PayloadSendLambda(private val mme: MME, private val keys: List<String>, private val tag: String) : suspend (CoroutineScope) -> ByteArray {

    override suspend fun invoke(p1: CoroutineScope): ByteArray {
        // requireNotNull turns a null result into IllegalArgumentException.
        return requireNotNull(mme.generateLogPayload(keys, null, tag))
    }
}
