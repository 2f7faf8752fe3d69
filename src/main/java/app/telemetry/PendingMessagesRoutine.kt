package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEController

/**
 * Fetches pending messages for userId; a null token is passed through unchanged.
 */
internal class PendingMessagesRoutine(
    private val controller: MMEController,
    private val userId: String,
    private val token: String?,
) {
    suspend fun invoke(): List<InAuthenticateMessage> =
        controller.getPendingMessagesFromServer(userId, token)
}
