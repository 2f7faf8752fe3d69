package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

/**
 * Validates the parameters and forwards to [MMEController.sendLogs] with an empty list.
 */
internal class SendCustomLogLambda(
    private val serverUrl: String?,
    private val customLog: Map<String, String>?,
    private val controller: MMEController,
    private val logLabel: String?
) {
    /**
     * The cast to T is unchecked, so a wrong T fails at the caller's use site.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun <T> invoke(scope: CoroutineScope): T = run {
        //  Check params are valid
        if (serverUrl.isNullOrEmpty())
            throw InvalidParameterException("ServerURL parameter is null or empty")
        // Both checks run before the controller call, so an empty URL or map never starts a send.
        if (customLog.isNullOrEmpty())
            throw InvalidParameterException("CustomLog parameter is null or empty")

        //  Delegate to the controller
        controller.sendLogs(
            serverUrl,
            emptyList(),
            customLog,
            logLabel
        ) as T
    }
}
