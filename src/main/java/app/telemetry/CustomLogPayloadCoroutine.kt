/*
 * Suspend function object that asks MME for a log payload built from the stored params,
 * disclosures and event type, and throws InvalidParameterException instead when params is null.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MME
import com.belnevio.MMEConstants
import kotlinx.coroutines.CoroutineScope

class CustomLogPayloadCoroutine(
    private val params:Map<String,String>?,
    private val mme :MME,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>,
    private val eventType: MMEConstants.MLEventType,
): suspend (CoroutineScope) -> ByteArray? {
    @Throws(InvalidParameterException::class)
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        // Only null is checked here, so an empty map still goes on to generateLogPayload.
        if (params == null)
            throw InvalidParameterException("CustomLog parameter is null or empty")
        else
            return mme.generateLogPayload(
                null,
                params,
                null,
                disclosures,
                eventType
            )
    }
}
