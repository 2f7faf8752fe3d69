/*
 * Builds an SDK config from the stored inputs, hands it with the application to the provider's
 * fetch, then submits the attribute map as log metadata.
 */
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
        // Called first; requireNotNull below throws IllegalArgumentException when the account GUID
        // or server keys message is null.
        InMobileBridge.requireContext(application)

        // Unlike InitMmeAction, nullable inputs get no message of their own; advertisingID and
        // logURL are always null.
        val config =
            MMEController.getApiHelper(controller).createConfig(
                accountGUID = requireNotNull(accountGuid),
                serverKeysMessage = requireNotNull(serverKeysMessage),
                appID = userId,
                advertisingID = null,
                registerURL = environment,
                logURL = null,
                sigListUpdateInterval = null,
            )
        // Runs before submitLogs, so logs go out only after the config has been passed to the
        // provider.
        InMobileClient.provider.fetch(
            context = application,
            config = config,
        )

        val inMobile = MMEController.getInMobile(controller)
        // The map comes straight from submitLogs.
        return inMobile.submitLogs(
            metadata = attributes,
        )
    }
}
