/*
 * Holds the inputs for one log payload and passes them unchanged, in the same order, to
 * MME.generateLogPayload when build is called.
 */
package app.telemetry

import com.belnevio.MME
import com.belnevio.MMEConstants

class LogPayloadBuilder(
    private val mme: MME,
    private val sensors: List<String>,
    private val customAttributes: Map<String, String>,
    private val mainEventName: String,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>,
    private val mainEventType: MMEConstants.MLEventType,
) {
    /**
     * Returns null whenever generateLogPayload does.
     */
    suspend fun build(): ByteArray? =
        mme.generateLogPayload(
            sensors,
            customAttributes,
            mainEventName,
            disclosures,
            mainEventType,
        )
}
