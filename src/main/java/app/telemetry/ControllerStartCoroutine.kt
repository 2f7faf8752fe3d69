package app.telemetry

import android.app.Application
import com.belnevio.MMEController

/** Initializes the SDK with a config built from the given values, then starts it and returns its result. */
private suspend fun MMEController.startController(
    context: Application,
    accountGuid: String,
    serverKeysMessage: ByteArray,
    appId: String,
    registerUrl: String?,
): Boolean {
    InMobileBridge.requireContext(context)

    // The fourth config argument is always null.
    val config = apiHelper.createConfig(
        accountGuid,
        serverKeysMessage,
        appId,
        null,
        registerUrl,
        null,
        null,
    )
    // Initialize runs before start, so start sees this call's config.
    InMobileClient.provider.fetch(context, config = config)
    return inMobile.initialize()
}
