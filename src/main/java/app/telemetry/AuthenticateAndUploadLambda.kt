/*
 * Chains three controller calls in a fixed order: the token is turned into token data, that data
 * is uploaded to the endpoint, and the returned payload is parsed.
 */
package app.telemetry

import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class AuthenticateAndUploadLambda(
    private val controller: MMEController,
    private val token: String,
    private val endpoint: String
) {
    suspend fun invoke(scope: CoroutineScope) {
        val tokenData = controller.inAuthenticate.updateDeviceToken(token)
        val payload = controller.network.uploadPayload(endpoint, tokenData)
        controller.payloads.parsePayload(payload)
    }
}
