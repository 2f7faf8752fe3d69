package app.telemetry

import android.app.Application
import com.belnevio.MMEController

class ConfigureMmeAction(
    private val application: Application,
    private val controller: MMEController,
    private val accountGuid: String?,
    private val serverKeysMessage: ByteArray?,
    private val userId: String?,
    private val environment: String?,
    private val attributes: Map<String, String>,
) {
    suspend operator fun invoke(): Map<String, Any?>? {
        InMobileBridge.requireContext(application)

        // Unlike InitMmeAction, nullable inputs pass through unchecked; userDetails and
        // logRetentionDays are always null.
        val config =
            ConfigFactory.serializer(
                apiHelper = MMEController.getApiHelper(controller),
                accountGUID = accountGuid,
                serverKeysMessage = serverKeysMessage,
                userID = userId,
                userDetails = null,
                currentEnvironment = environment,
                logRetentionDays = null,
            )
        // The fetch completes before the payload is sent, and an exception here means no payload
        // goes out.
        ThreatSignatureSync.apiCore.fetch(
            context = application,
            config = config,
        )

        val inMobile = MMEController.getInMobile(controller)
        // May return null; the map comes straight from sendPayloadWithDefaults.
        return inMobile.sendPayloadWithDefaults(
            attributes = attributes,
        )
    }
}
