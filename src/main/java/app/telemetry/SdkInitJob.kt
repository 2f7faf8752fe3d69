package app.telemetry

import android.content.Context
import com.belnevio.MME

/**
 * Builds the InMobile configuration and passes it to the signature sync facade.
 */
class SdkInitJob(
    private val context: Context,
    private val appId: String,
    private val mme: MME,
    private val clientKey: String,
    private val payload: ByteArray,
    private val token: String,
) {
    suspend fun run() {
        // The context check runs before the fetch. Its return value is not used here.
        InMobileBridge.requireContext(context)
        InMobileClient.provider.fetch(context, appId, mme.apiHelper.createConfig(clientKey, payload, token, appId, null, null, null))

    }
}
