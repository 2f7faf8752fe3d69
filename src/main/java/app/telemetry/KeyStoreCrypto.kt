/*
 * Wraps the Android keystore for two kinds of key: AES-256 keys stored under caller-chosen aliases
 * and used with GCM, and a single RSA-2048 pair under a fixed alias used for OAEP decryption and
 * PSS signing. Keys must exist before use: generateAesKey must run before encrypt or decrypt on
 * that alias, and createRsaKey must run before getPublicKey, decryptRsa or signPss, because each
 * RSA access re-reads the entry and throws when it is missing. Encrypting toward a peer and
 * checking signatures take the peer's public key as X.509-encoded bytes and build it with a plain
 * KeyFactory instead of reading the keystore. sign and decryptWithKey form a separate pair built
 * on a throwaway in-memory AES key. Most methods lock on the instance, so callers take turns using
 * the shared keystore handle and SecureRandom.
 */
package app.telemetry

import android.annotation.TargetApi
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PSSParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.security.auth.x500.X500Principal

@TargetApi(23)
internal class KeyStoreCrypto : CryptoStore {
    /**
     * Opened once in init; every key lookup, creation and deletion goes through this handle.
     */
    private val keyStore: KeyStore

    /**
     * Shared source for GCM IVs and for the throwaway AES keys made in sign.
     */
    private val secureRandom = SecureRandom()

    companion object {
        private val ANDROID_KEY_STORE = String(
            charArrayOf(
                'A',
                'n',
                'd',
                'r',
                'o',
                'i',
                'd',
                'K',
                'e',
                'y',
                'S',
                't',
                'o',
                'r',
                'e'
            )
        )

        private val AES_ALGORITHM = String(charArrayOf('A', 'E', 'S'))
        private val AES_GCM_TRANSFORM =
            "${AES_ALGORITHM}/GCM/NoPadding"
        private val RSA_KEY_ALIAS = String(
            charArrayOf('S', 'D', 'K', '_', 'R', 'S', 'A', '_', 'K', 'E', 'Y', 'S')
        )
        private val RSA_OAEP_TRANSFORM = "RSA/NONE/OAEPPadding"
        private val MGF1_NAME = String(charArrayOf('M', 'G', 'F', '1'))
        private val SHA256_DIGEST =
            "SHA-256"
        private val SHA1_DIGEST = "SHA-1"
        private val SHA256_RSA_ENCRYPTION =
            "SHA256WithRSAEncryption"
        private val SHA256_RSA_PSS = "SHA256WithRSA/PSS"
        // 96-bit IV, the length recommended for GCM; it is also the prefix length that encrypt
        // writes and decrypt reads back.
        private const val GCM_IV_LENGTH = 12
        // 128-bit tag, so each GCM ciphertext is 16 bytes longer than its plaintext.
        private const val GCM_TAG_BITS = 128
        private const val AES_KEY_BITS = 256
        // 32-byte PSS salt, equal to the SHA-256 output length; signPss and verifyPss must agree
        // on this value and on the trailer field.
        private const val DEFAULT_SALT_LENGTH = 32
        private const val DEFAULT_TRAILER_FIELD = 1
    }

    init {
        // The keystore must be loaded, here with no parameter, before any entry can be read.
        keyStore = KeyStore.getInstance(
            ANDROID_KEY_STORE
        ).apply { load(null) }
    }

    // Output layout: IV followed by the GCM ciphertext
    override fun encrypt(keyAlias: String, data: ByteArray): ByteArray = synchronized(this) {
        // The cast throws when the alias is absent, because getEntry then gives null, or when it
        // holds another entry type such as the RSA pair, so generateAesKey must have run for this
        // alias.
        val entry = keyStore.getEntry(keyAlias, null) as KeyStore.SecretKeyEntry
        val key = entry.secretKey
        val cipher = Cipher.getInstance(AES_GCM_TRANSFORM)
        // A fresh random IV on every call, since GCM must never reuse an IV under the same key.
        val iv = ByteArray(GCM_IV_LENGTH).also { secureRandom.nextBytes(it) }
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
        // Sized for ciphertext plus tag plus the IV prefix: 100 bytes of data give 100 + 16 + 12 =
        // 128 bytes.
        val output =
            ByteArray(cipher.getOutputSize(data.size) + GCM_IV_LENGTH)
        System.arraycopy(iv, 0, output, 0, GCM_IV_LENGTH)
        // Ciphertext and tag are written right after the IV, starting at offset 12.
        cipher.doFinal(data, 0, data.size, output, GCM_IV_LENGTH)
        output
    }

    override fun decrypt(keyAlias: String, data: ByteArray): ByteArray = synchronized(this) {
        val entry = keyStore.getEntry(keyAlias, null) as KeyStore.SecretKeyEntry
        val cipher = Cipher.getInstance(AES_GCM_TRANSFORM)
        // The IV is taken from the first 12 bytes of the input.
        cipher.init(
            Cipher.DECRYPT_MODE,
            entry.secretKey,
            GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_LENGTH)
        )
        // Decrypts the rest: a 128-byte input gives 116 bytes of ciphertext and tag and 100
        // plaintext bytes. Any altered byte fails the tag check with an exception, and input
        // shorter than 12 bytes produces a negative length that the cipher rejects.
        cipher.doFinal(data, GCM_IV_LENGTH, data.size - GCM_IV_LENGTH)
    }

    /**
     * Removes a single alias of either kind, AES or RSA.
     */
    override fun deleteKey(keyAlias: String): Unit = synchronized(this) {
        keyStore.deleteEntry(keyAlias)
    }

    override fun generateAesKey(keyAlias: String): Unit = synchronized(this) {
        // Does nothing when the alias already exists, whatever its type, so repeated calls keep
        // the same key and existing ciphertexts stay readable.
        if (!keyStore.containsAlias(keyAlias)) {
            val keyGenerator = KeyGenerator.getInstance(
                AES_ALGORITHM,
                ANDROID_KEY_STORE
            )
            // The key is limited to GCM without padding, matching AES_GCM_TRANSFORM; randomized
            // encryption is switched off so that encrypt can supply its own IV.
            val spec =
                KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
                    .setCertificateSubject(
                        X500Principal("CN = Secured Preference Store, O = Sample Vendor")
                    )
                    .setCertificateSerialNumber(BigInteger.ONE).setKeySize(AES_KEY_BITS)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false).build()
            keyGenerator.init(spec)
            keyGenerator.generateKey()
        }
    }

    /**
     * Deletes only the RSA pair; AES aliases remain and must be removed with deleteKey.
     */
    override fun clearKeys() {
        if (keyStore.containsAlias(RSA_KEY_ALIAS)) {
            keyStore.deleteEntry(RSA_KEY_ALIAS)
        }
    }

    override fun createRsaKey() {
        synchronized(this) {
            // One key serves signing, encryption and decryption. SHA-1 is listed for OAEP and
            // SHA-256 for PSS, and the keystore refuses any digest or padding left out of this
            // list.
            val spec =
                KeyGenParameterSpec.Builder(RSA_KEY_ALIAS, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .apply {
                        setKeySize(2048)
                        setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        setSignaturePaddings(
                            KeyProperties.SIGNATURE_PADDING_RSA_PKCS1,
                            KeyProperties.SIGNATURE_PADDING_RSA_PSS
                        )
                        setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256)
                        setRandomizedEncryptionRequired(false)
                    }.build()
            // The pair is generated directly into the keystore under RSA_KEY_ALIAS; the returned
            // KeyPair object is not kept.
            KeyPairGenerator.getInstance(
                "RSA",
                ANDROID_KEY_STORE
            ).apply {
                initialize(spec)
                generateKeyPair()
            }
            // Reading the property reloads the entry and throws if it is absent or of the wrong
            // type; the value itself is discarded.
            rsaKeyPair
        }
    }

    /**
     * Taken from the entry's certificate; throws until createRsaKey has run.
     */
    override fun getPublicKey(): PublicKey = rsaKeyPair.publicKey

    /**
     * Re-read from the keystore on every access.
     */
    private val privateKey: PrivateKey
        get() = rsaKeyPair.privateKey

    override fun encryptRsa(
        publicKeyBytes: ByteArray,
        data: ByteArray
    ): ByteArray =
        synchronized(this) {
            // publicKeyBytes must be an X.509 SubjectPublicKeyInfo encoding, such as
            // PublicKey.getEncoded returns for RSA; any other bytes make generatePublic throw.
            val keySpec = X509EncodedKeySpec(publicKeyBytes)
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            Cipher.getInstance(RSA_OAEP_TRANSFORM).apply {
                // These parameters must match decryptRsa. With a 2048-bit key, data is
                // limited to 256 - 2*20 - 2 = 214 bytes.
                init(
                    Cipher.ENCRYPT_MODE, publicKey, OAEPParameterSpec(
                        SHA1_DIGEST, MGF1_NAME, MGF1ParameterSpec.SHA1,
                        PSource.PSpecified.DEFAULT
                    )
                )
            }.doFinal(data)
        }

    /**
     * Reverses encryptRsa using the keystore private key. The input is one 256-byte block for the
     * 2048-bit key, and a wrong key or different OAEP settings make doFinal throw.
     */
    override fun decryptRsa(data: ByteArray): ByteArray =
        rsaKeyPair.privateKey.let { privateKey ->
            Cipher.getInstance(RSA_OAEP_TRANSFORM).apply {
                init(
                    Cipher.DECRYPT_MODE,
                    privateKey,
                    OAEPParameterSpec(
                        SHA1_DIGEST,
                        MGF1_NAME, MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT
                    )
                )
            }.doFinal(data)
        }

    /**
     * Produces no signature: it creates a fresh AES-256 key in memory, encrypts data under GCM
     * with a random IV, and returns the IV, the key and the ciphertext with its tag together.
     */
    override fun sign(data: ByteArray): EncryptedPayload {
        synchronized(this) {
            val key = KeyGenerator.getInstance(AES_ALGORITHM).apply { init(AES_KEY_BITS, secureRandom) }.generateKey()
            val cipher = Cipher.getInstance(AES_GCM_TRANSFORM)
            val iv = ByteArray(GCM_IV_LENGTH).apply { secureRandom.nextBytes(this) }
            cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
            // The key travels in the payload, so decryptWithKey needs nothing from the keystore to
            // reverse this.
            return EncryptedPayload(iv, key, cipher.doFinal(data))
        }
    }

    /**
     * Counterpart of sign: iv must be the 12 bytes used there and data the ciphertext with its
     * 16-byte tag; a wrong key or IV, or altered data, fails the tag check.
     */
    override fun decryptWithKey(key: SecretKey, iv: ByteArray, data: ByteArray): ByteArray =
        synchronized(this) {
            val cipher = Cipher.getInstance(AES_GCM_TRANSFORM)
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
            cipher.doFinal(data)
        }

    override fun signPss(data: ByteArray): ByteArray {
        synchronized(this) {
            // RSA-PSS over SHA-256 with MGF1-SHA-256; these parameters must match those in
            // verifyPss, or valid signatures are rejected.
            Signature.getInstance(SHA256_RSA_PSS).apply {
                setParameter(
                    PSSParameterSpec(
                        SHA256_DIGEST,
                        MGF1_NAME, MGF1ParameterSpec.SHA256, DEFAULT_SALT_LENGTH, DEFAULT_TRAILER_FIELD
                    )
                )
                // Uses the keystore private key, so createRsaKey must have run; the result is 256
                // bytes for the 2048-bit key.
                initSign(privateKey)
                update(data)
            }.apply { return sign() }
        }
    }

    /**
     * Checks a signature from signPss against a public key given as X.509 bytes; a mismatch
     * returns false, while malformed key bytes throw.
     */
    override fun verifyPss(publicKeyBytes: ByteArray, data: ByteArray, signature: ByteArray): Boolean {
        synchronized(this) {
            val keySpec =
                X509EncodedKeySpec(publicKeyBytes)
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            return Signature.getInstance(SHA256_RSA_PSS).apply {
                setParameter(
                    PSSParameterSpec(
                        SHA256_DIGEST,
                        MGF1_NAME, MGF1ParameterSpec.SHA256, DEFAULT_SALT_LENGTH, DEFAULT_TRAILER_FIELD
                    )
                )
                initVerify(publicKey)
                update(data)
            }.verify(signature)
        }
    }

    /**
     * PKCS#1 v1.5 verification with SHA-256 and no PSS parameters, so a signature from signPss
     * does not pass here.
     */
    override fun verify(publicKeyBytes: ByteArray, data: ByteArray, signature: ByteArray): Boolean {
        synchronized(this) {
            val keySpec =
                X509EncodedKeySpec(publicKeyBytes)
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            return Signature.getInstance(SHA256_RSA_ENCRYPTION).apply {
                initVerify(publicKey)
                update(data)
            }.verify(signature)
        }
    }

    /**
     * Looked up again on every access; requireNotNull turns a missing entry into
     * IllegalArgumentException.
     */
    private val rsaKeyPair: RsaKeyPair
        get() =
            requireNotNull(findRsaKeyPair()) { "RSA key not found" }

    /**
     * Returns null when the alias is absent, and for a private-key entry pairs the certificate's
     * public key with the private key. Any other entry type throws an IllegalArgumentException
     * naming the alias.
     */
    private fun findRsaKeyPair() : RsaKeyPair?{
        return when (val entry = keyStore.getEntry(RSA_KEY_ALIAS, null)) {
            null -> null
            is KeyStore.PrivateKeyEntry -> {
                entry.run {
                    RsaKeyPair(certificate.publicKey, privateKey)
                }
            }
            else -> throw IllegalArgumentException(
                String(
                    charArrayOf('A', 'l', 'i', 'a', 's', ' ')
                ) +
                        RSA_KEY_ALIAS + String(
                    charArrayOf(
                        ' ',
                        'r',
                        'e',
                        'p',
                        'r',
                        'e',
                        's',
                        'e',
                        'n',
                        't',
                        's',
                        ' ',
                        'a',
                        'n',
                        ' ',
                        'u',
                        'n',
                        'e',
                        'x',
                        'p',
                        'e',
                        'c',
                        't',
                        'e',
                        'd',
                        ' ',
                        't',
                        'y',
                        'p',
                        'e'
                    )
                )
            )
        }
    }
}
