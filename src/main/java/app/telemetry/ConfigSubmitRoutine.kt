/*
 * Runs one configure-then-submit sequence as a suspend call: it checks the application context,
 * builds an InMobileConfig from the constructor values, fetches through the shared provider with
 * that config, and returns the map produced by submitLogs.
 */
package app.telemetry

import android.app.Application
import com.belnevio.InMobileConfig
import com.belnevio.MMEController

/**
 * Holds every input for a single run; the values go into createConfig under other parameter names,
 * e.g. endpoint becomes accountGUID, secret becomes appID and appKey becomes advertisingID.
 */
internal class ConfigSubmitRoutine(
    private val application: Application,
    private val appKey: String,
    private val controller: MMEController,
    private val endpoint: String,
    private val payload: ByteArray,
    private val secret: String,
    private val region: String,
    private val extras: Map<String, String>?,
    private val forceRefresh: Boolean,
    private val sessionId: String?,
) {
    /**
     * Sets up the InMobile client with the given configuration, then refreshes its settings.
     */
    suspend fun invoke(): Map<String, Any?> {
        // Comes first, so the context requirement is checked before any controller or provider
        // call is made.
        InMobileBridge.requireContext(application)

        // The provider is read once, and this same instance receives the fetch call below.
        val facade = InMobileClient.provider

        // Create config
        val config: InMobileConfig = controller.apiHelper.createConfig(
            accountGUID = endpoint,
            serverKeysMessage = payload,
            appID = secret,
            advertisingID = appKey,
            registerURL = region,
            logURL = null,
            sigListUpdateInterval = null
        )

        // Fetch
        facade.fetch(application, appKey, config)

        // Refresh config
        return controller.inMobile.submitLogs(
            metadata = extras,
            force = forceRefresh,
            transactionId = sessionId
        )
    }
}
