package app.telemetry

import com.belnevio.InMobileConfig
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope

class EncryptAesKeyLambda(
    private val processor: ResponseProcessor,
    private val config: InMobileConfig,
    private val aesKey: SecretKey
) {
    /**
     * Encrypts the raw AES key bytes under the Base64-decoded server public key, returning Base64
     * text.
     */
    suspend operator fun invoke(scope: CoroutineScope): String {
        return processor.crypto.encrypt(
            decodeBase64(config.serverKeys.encryptionPubKey),
            aesKey.encoded
        ).toBase64String()
    }
}
