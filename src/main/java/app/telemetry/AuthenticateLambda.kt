/*
 * Suspend function object that passes its stored token to updateDeviceToken and returns the
 * resulting byte array.
 */
package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

private class AuthenticateLambda(
    private val mme: MME,
    private val token: String
) : suspend (CoroutineScope) -> ByteArray {
    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        return mme.inAuthenticate.updateDeviceToken(token)
    }
}
