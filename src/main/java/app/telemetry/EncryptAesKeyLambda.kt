/*
 * Wraps an AES key for sending: the key's raw bytes are passed to encryptRsa with the server's
 * encryption public key from the configuration, after decodeBase64, and the encrypted bytes are
 * returned through toBase64.
 */
package app.telemetry

import com.belnevio.InMobileConfig
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope

class EncryptAesKeyLambda(
    private val processor: ResponseProcessor,
    private val config: InMobileConfig,
    private val aesKey: SecretKey
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        return processor.crypto.encryptRsa(
            config.serverKeys.encryptionPubKey.decodeBase64(),
            aesKey.encoded
        ).toBase64()
    }
}
