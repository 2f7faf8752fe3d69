/*
 * Groups ciphertext bytes with an IV and an AES SecretKey as one value.
 */
package app.telemetry

import javax.crypto.SecretKey

 class EncryptedPayload(
    val iv: ByteArray,
    val aesKey: SecretKey,
    val encryptedData: ByteArray
)
