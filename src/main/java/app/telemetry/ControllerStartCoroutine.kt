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
): Map<String, Any> {
    InMobileBridge.requireContext(context)

    // The fifth config argument is always null.
    val config = ConfigFactory.create(
        apiHelper,
        configUrl,
        configPayload,
        configHeader,
        null,
        configHeaderKey,
    )
    // Initialize runs before start, so start sees this call's config.
    InMobileClient.initialize(context, config = config)
    return inMobile.start()
}
