/*
 * Suspend function object that builds a config from the app key, salt, user agent, SDK key and app
 * version. It passes that config to the provider's fetch, then submits the parameters through the
 * controller's inMobile and returns the resulting map.
 */
package app.telemetry

import android.content.Context
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class InMobileInitCoroutine(
    val context: Context,
    val sdkKey: String,
    val controller: MMEController,
    val appKey: String,
    val salt: ByteArray,
    val userAgent: String,
    val appVersion: String,
    val parameters: Map<String, String>,
    val forceRefresh: Boolean,
    val tag: String
) : suspend (CoroutineScope) -> Map<String, Any?> {

    override suspend fun invoke(scope: CoroutineScope): Map<String, Any?> {
        // requireContext runs before any config is built or fetched.
        InMobileBridge.requireContext(context)

        val facade = InMobileClient.provider

        // The two trailing nulls leave the last two createConfig arguments unset.
        val config = controller.apiHelper.createConfig(
            appKey, salt,
            userAgent, sdkKey, appVersion, null, null
        )

        facade.fetch(context, sdkKey, config)

        val inMobile = controller.inMobile
        // forceRefresh and tag go unchanged to submitLogs, and its map is returned as is.
        return inMobile.submitLogs(parameters, forceRefresh, tag)
    }
}
