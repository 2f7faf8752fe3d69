package app.telemetry

import android.app.Application
import com.belnevio.MMEController

/** Initializes the SDK with a config built from the given values, then starts it and returns its result. */
private suspend fun MMEController.startController(
    context: Application,
    configUrl: String,
    configPayload: ByteArray,
    configHeader: String,
    configHeaderKey: String?,
): Boolean {
    InMobileBridge.requireContext(context)

    // The fourth config argument is always null.
    val config = apiHelper.createConfig(
        configUrl,
        configPayload,
        configHeader,
        null,
        configHeaderKey,
        null,
        null,
    )
    // Initialize runs before start, so start sees this call's config.
    InMobileClient.provider.fetch(context, matcher = config)
    return inMobile.initialize()
}
