/*
 * Suspending wrapper that sends one customer response for an authenticate message through the
 * controller and returns the resulting map.
 */
package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

internal class SendCustomerResponseJob(
    private val controller: MMEController,
    private val serverUrl: String,
    private val message: InAuthenticateMessage,
    private val response: String,
) {
    /**
     * Priority comes from the message itself; the fourth argument is always passed as null.
     */
    suspend operator fun invoke(scope: CoroutineScope): Map<String, Any?>? = controller.sendCustomerResponse(serverUrl, message, response, null, message.priority)
}
