package app.telemetry

import java.security.PublicKey
import javax.crypto.SecretKey

/**
 * decryptWithKey takes the IV separately, so callers must keep it alongside the ciphertext.
 * decrypt takes only the alias and the encrypted bytes, so anything else it needs must travel inside
 * them.
 */
interface CryptoStore {
    fun generateAesKey(keyAlias: String)
    fun decryptWithKey(secretKey: SecretKey, iv: ByteArray, data: ByteArray): ByteArray
    fun encrypt(keyAlias: String, data: ByteArray): ByteArray
    fun decrypt(keyAlias: String, data: ByteArray): ByteArray
    fun createRsaKey()
    fun getPublicKey(): PublicKey
    fun sign(data: ByteArray): EncryptedPayload
    fun verify(publicKeyBytes: ByteArray, data: ByteArray, signatureBytes: ByteArray): Boolean
    fun encryptRsa(publicKeyBytes: ByteArray, data: ByteArray): ByteArray
    fun decryptRsa(data: ByteArray): ByteArray
    fun signPss(data: ByteArray): ByteArray
    fun verifyPss(publicKeyBytes: ByteArray, data: ByteArray, signatureBytes: ByteArray): Boolean
    fun deleteKey(keyAlias: String)
    fun clearKeys()
}
