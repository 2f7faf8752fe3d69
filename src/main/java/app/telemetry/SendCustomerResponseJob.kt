package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the customer response with null as the fourth argument and the message's own priority.
 */
internal class SendCustomerResponseJob(
    private val controller: MMEController,
    private val customerId: String,
    private val message: InAuthenticateMessage,
    private val transactionId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any?>? = controller.sendCustomerResponse(customerId, message, transactionId, null, message.priority)
}
