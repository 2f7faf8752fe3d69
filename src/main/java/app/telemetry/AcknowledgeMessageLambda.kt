/*
 * Wraps one acknowledgeMessage call as a suspending function of a CoroutineScope, so a coroutine
 * runner can call it; the scope argument is unused.
 */
package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

internal class AcknowledgeMessageLambda(
    @JvmField val mme: MME,
    @JvmField val message: InAuthenticateMessage,
    @JvmField val response: String,
    @JvmField val deviceToken: String,
    @JvmField val priority: String
) : suspend (CoroutineScope) -> ByteArray? {

    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        // Returns acknowledgeMessage's result unchanged, including null.
        return mme.inAuthenticate.acknowledgeMessage(message, response, deviceToken, priority)
    }
}
