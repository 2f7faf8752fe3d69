/*
 * Turns the configured signing public key into a hex string by decoding its text, digesting the
 * bytes and hex-encoding the digest.
 */
package app.telemetry

import com.belnevio.InMobileConfig
import kotlinx.coroutines.CoroutineScope

class SigningKeyLambda(private val config: InMobileConfig) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        val bytes = config.serverKeys.signingPubKey.decodeBase64()
        return ByteCodec.toHex(ByteCodec.digest(bytes))
    }
}
