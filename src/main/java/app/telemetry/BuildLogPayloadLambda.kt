/*
 * Holds the arguments for one log payload build. When run as a suspend function, it passes them to
 * mme.payloads.buildPayload and returns its bytes or null.
 */
package app.telemetry

import com.belnevio.MME
import com.belnevio.MMEConstants
import kotlinx.coroutines.CoroutineScope

class BuildLogPayloadLambda(
    val mme: MME,
    val idList: List<String>?,
    val customVars: Map<String, String>?,
    val sessionId: String?,
    val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?,
    val eventType: MMEConstants.MLEventType?,
) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        val payloadingService: Payloadable = mme.payloads
        // A null idList stays null; otherwise mme.apiHelper.toIdSet converts it.
        return payloadingService.buildPayload(
            ids = idList?.let(mme.apiHelper::toIdSet),
            customEventVars = customVars,
            sessionId = sessionId,
            disclosures = disclosures,
            eventType = eventType
        )
    }
}
