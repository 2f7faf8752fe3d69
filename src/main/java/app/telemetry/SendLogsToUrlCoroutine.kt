package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class SendLogsToUrlCoroutine(private val serverUrl: String?, private val controller: MMEController) {

    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any?> {
        // A null or empty server URL throws before the controller is called.
        if (serverUrl.isNullOrEmpty()) {
            throw InvalidParameterException("ServerURL parameter is null or empty")
        }

        return controller.sendLogs(serverUrl)
    }
}
