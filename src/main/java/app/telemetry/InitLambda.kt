package app.telemetry

import android.app.Application
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda that prepares the application, sets up [InMobile] with a config
 * built from the captured values, then registers [customData].
 */
internal class InitLambda(
    private val application: Application,
    private val serverUrl: String?,
    private val controller: MMEController,
    private val accountGuid: String?,
    private val keyData: ByteArray?,
    private val applicationId: String?,
    private val label: String?,
    private val customData: Map<String, String>?
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun <T> invoke(scope: CoroutineScope): T = run {
        InMobileBridge.requireContext(application)
        // serverUrl goes to setup twice, directly and inside the config; of the nullable values
        // only accountGuid and keyData must be set.
        InMobileClient.provider.fetch(
            application,
            serverUrl,
            controller.apiHelper.createConfig(
                requireNotNull(accountGuid),
                requireNotNull(keyData),
                applicationId,
                serverUrl,
                label,
                null,
                null
            )
        )
        // Registration runs only after setup returns, so if setup throws, customData is never
        // registered.
        controller.inMobile.initialize(customData) as T
    }
}
