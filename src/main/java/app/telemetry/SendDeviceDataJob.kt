/*
 * Passes the given context through InMobileBridge.requireContext, then forwards it with the
 * unchanged app key and disclosure flags to MMEWrapper.sendDeviceData and returns that map.
 */
package app.telemetry

import android.content.Context
import com.belnevio.MMEConstants
import com.belnevio.MMEWrapper

/**
 * Sends device data via [MMEWrapper.sendDeviceData].
 */
class SendDeviceDataJob(
    private val context: Context?,
    private val appKey: String?,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?,
) {
    suspend fun run(): Map<String, Any?>? {
        val ctx = InMobileBridge.requireContext(context)
        return MMEWrapper.sendDeviceData(ctx, appKey, disclosures)
    }
}
