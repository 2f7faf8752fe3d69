package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEController

class CustomerResponseSender(
    val controller: MMEController,
    val serverUrl: String,
    val message: InAuthenticateMessage,
    val response: String,
    val deviceToken: String,
    val priority: String?,
) {
    /**
     * A non-null priority overrides the message's own. Null falls back to message.priority.
     */
    suspend fun run(): Map<String, Any> =
        controller.sendCustomerResponse(
            serverUrl,
            message,
            response,
            deviceToken,
            priority ?: message.priority,
        )
}
