/*
 * Loads signature settings as a suspend function: it resolves a Context, builds a config from the
 * explicit configuration or else the Context, fetches with it, initializes the client, then maps
 * three named signatures to short keys.
 */
package app.telemetry

import android.content.Context
import com.belnevio.MMEWrapper
import com.belnevio.MMEWrapperConfiguration
import kotlinx.coroutines.CoroutineScope

class SignatureConfigLoader(
    private val context: Context?,
    private val configuration: MMEWrapperConfiguration?,
) : suspend (CoroutineScope) -> Map<String, Any?> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, Any?> {
        val context = InMobileBridge.requireContext(context)
        val config = if (configuration != null) {
            MMEWrapper.apiHelper.fromConfiguration(configuration)
        } else {
            MMEWrapper.apiHelper.fromContext(context)
        }
        InMobileClient.provider.fetch(context, null, config)
        val ready = MMEWrapper.inMobile.initialize()
        // If initialization is not ready, the default event-log result is returned in place of
        // signatures.
        if (!ready) {
            return MMEWrapper.inMobile.logEventWithDefaults()
        }
        val names = listOf("MW_SIG", "ROOT_SIG", "LOG_CONFIG")
        val signatures =
            MMEWrapper.inMobile.collectSignatureMap(names, config.sigListUpdateInterval)
        // Missing entries are left out, so the map holds zero to three keys.
        return buildMap {
            signatures["ROOT_SIG"]?.let { put("root", it) }
            signatures["MW_SIG"]?.let { put("malware", it) }
            signatures["LOG_CONFIG"]?.let { put("log_config", it) }
        }
    }
}
