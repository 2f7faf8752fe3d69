package app.telemetry

import java.security.PublicKey
import javax.crypto.SecretKey

/**
 * decryptWithKey takes the IV separately, so callers must keep it alongside the ciphertext.
 * decryptWithAlias takes only the encrypted bytes, so anything else it needs must travel inside
 * them.
 */
interface CryptoStore {
    fun hash(input: ByteArray): ByteArray
    fun generateAesKey(keyAlias: String)
    fun encryptWithKey(input: ByteArray, contextDelimiter: ByteArray): ByteArray
    fun decryptWithKey(key: SecretKey, encrypted: ByteArray, iv: ByteArray): ByteArray
    fun encryptWithAlias(alias: String, input: ByteArray): ByteArray
    fun decryptWithAlias(alias: String, encrypted: ByteArray): ByteArray
    fun createRsaKey()
    fun publicKey(): PublicKey
    fun sign(data: ByteArray): EncryptedPayload
    fun verifyDigest(signature: ByteArray, data: ByteArray, algorithm: ByteArray): Boolean
    fun fingerprint(key: ByteArray): ByteArray
    fun verifySignature(digest: ByteArray, data: ByteArray, algorithm: ByteArray): Boolean
    fun deleteKey(alias: String)
    fun clearKeys()
}
