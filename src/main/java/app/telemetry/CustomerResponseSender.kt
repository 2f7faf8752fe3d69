package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEController

class CustomerResponseSender(
    val controller: MMEController,
    val transactionId: String,
    val message: InAuthenticateMessage,
    val firefighterId: String,
    val sessionId: String,
    val priority: String?,
) {
    /**
     * A non-null priority overrides the message's own. Null falls back to message.priority.
     */
    suspend fun run(): Map<String, Any> =
        controller.sendCustomerResponse(
            transactionId,
            message,
            firefighterId,
            sessionId,
            priority ?: message.priority,
        )
}
