package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEController

/**
 * Fetches pending messages for serverUrl; a null uniqueId is passed through unchanged.
 */
internal class PendingMessagesRoutine(
    private val controller: MMEController,
    private val serverUrl: String,
    private val uniqueId: String?,
) {
    suspend fun invoke(): List<InAuthenticateMessage> =
        controller.getPendingMessagesFromServer(serverUrl, uniqueId)
}
