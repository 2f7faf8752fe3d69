/*
 * Passes the context to InMobileBridge.requireContext, then logs an event with the given key and
 * disclosure flags through the shared MMEWrapper instance. It returns that call's result map.
 */
package app.telemetry

import android.content.Context
import com.belnevio.MMEConstants
import com.belnevio.MMEWrapper

class DisclosureSubmitter(
    private val context: Context?,
    private val key: String?,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?
) {
    suspend fun submit(): Map<String, Any?> {
        InMobileBridge.requireContext(context)
        val inMobile = MMEWrapper.inMobile
        return inMobile.logEventWithDefaults(key = key, disclosures = disclosures)
    }
}
