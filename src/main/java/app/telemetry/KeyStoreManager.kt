/*
 * Keeps an RSA key pair and named AES keys in a keystore file under the app's files directory, and
 * performs AES-GCM, RSA-OAEP and RSA signature operations with them. The keystore is loaded once
 * at construction, and each method that changes it writes the whole store back to the file, so
 * entries survive restarts. AES keys are not kept as secret-key entries: putAesKey hides the key
 * bytes inside a certificate body between marker text, and secretKeyFromCertificate recovers them
 * for encrypt and decrypt. createRsaKey must run before decryptRsa, signPss or getPublicKey, which
 * throw IllegalArgumentException while the RSA alias is absent. Most public methods are
 * @Synchronized on the instance, which serialises their use of the shared keyStore and
 * secureRandom.
 */
package app.telemetry

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.spec.MGF1ParameterSpec
import java.security.spec.RSAKeyGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Manages cryptographic operations and secure key storage using a file-backed KeyStore.
 *
 * @property context The application context for file operations.
 */
class KeyStoreManager(private val context: Context) : CryptoStore {

    /**
     * In-memory keystore of the platform default type. It is the single copy every method reads
     * and writes, and it reaches disk only through saveKeyStore.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
    /**
     * Shared by the AES key generation in sign and by every IV creation, so calls to it happen
     * under the instance lock.
     */
    private val secureRandom: SecureRandom = SecureRandom()

    /**
     * Loads the store with no password. A missing file gives an empty store; otherwise the
     * existing file is read, and an unreadable file makes construction throw.
     */
    init {
        val keyStoreFile = File(context.filesDir.path + "/" + KEYSTORE_FILE_NAME)

        if (!keyStoreFile.exists()) {
            keyStore.load(null)
        } else {
            FileInputStream(keyStoreFile).use {
                keyStore.load(it, null)
            }
        }
    }

    /**
     * Creates a 2048-bit RSA pair with exponent 65537 (F4) and wraps the public key in a
     * certificate, because a private-key entry needs a certificate chain. It stores both under
     * RSA_KEY_ALIAS with no password. An existing entry under that alias is replaced, so public
     * keys handed out earlier stop matching the stored private key.
     */
    @Synchronized
    override fun createRsaKey() {
        // Generate RSA keys
        val keyPairGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM)
        val spec = RSAKeyGenParameterSpec(RSA_KEY_SIZE, RSAKeyGenParameterSpec.F4)
        keyPairGenerator.initialize(spec)
        val keyPair: KeyPair = keyPairGenerator.generateKeyPair()


        // Generate the certificate (Not needed, but we need a certificate for PrivateKeyEntry)
        val notBeforeCal = Calendar.getInstance()
        // Validity starts 26 hours before the current time and ends 100 years after it.
        notBeforeCal.add(Calendar.HOUR_OF_DAY, -26)
        val notAfterCal = Calendar.getInstance()
        notAfterCal.add(Calendar.YEAR, 100)


        // Create certificate
        val signer = JcaContentSignerBuilder(CERT_SIGNATURE_ALGORITHM).build(keyPair.private)
        // Subject and issuer names differ, but the certificate is signed with the pair's own
        // private key using SHA256WithRSAEncryption, and the serial number is fixed at 1.
        val certBuilder = JcaX509v3CertificateBuilder(
            X500Name("CN=Subject"), // Subject (Puede ser el nombre del sujeto que será firmado)
            BigInteger.ONE, // Serial number (Un número de serie único para el certificado)
            notBeforeCal.time, // Not before (Fecha de inicio de la validez del certificado)
            notAfterCal.time, // Not after (Fecha de expiración del certificado)
            X500Name("CN=CA"), // Issuer (Puede ser el nombre del emisor que firmará el certificado)
            keyPair.public // Public key (La clave pública asociada al certificado)
        )

        val certHolder = certBuilder.build(signer)
        val converter = JcaX509CertificateConverter()
        val cert: Certificate = converter.getCertificate(certHolder)

        // Store the private key and certificate
        keyStore.setKeyEntry(
            RSA_KEY_ALIAS,
            keyPair.private,  // La clave privada
            null, // Sin contraseña
            arrayOf(cert)   // Cadena de certificados
        )

        // Save KeyStore to file
         saveKeyStore(context, keyStore)

        getPrivateKey()
        getPublicKey()
    }

    /**
     * Creates a 256-bit AES key under keyAlias only when the alias is free. An existing entry of
     * any kind is left untouched, and the file is not rewritten.
     */
    @Synchronized
    override fun generateAesKey(keyAlias: String) {
        if (!keyStore.containsAlias(keyAlias)) {
            val keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM)
            keyGenerator.init(AES_KEY_SIZE)
            val secretKey: SecretKey = keyGenerator.generateKey()
            // Stored as a disguised certificate entry (see putAesKey), then the whole store is
            // saved.
            putAesKey(keyAlias, secretKey)
            saveKeyStore(context, keyStore)
        }
    }

    /**
     * Encrypts data under a fresh random 256-bit AES key and a fresh 12-byte IV. Nothing is
     * signed, and the key is not written to the keystore, so the caller must keep the returned
     * aesKey and iv, for example to pass to decryptWithKey. The ciphertext carries the 16-byte GCM
     * tag at its end: 10 bytes in give 26 bytes out.
     */
    @Synchronized
    override fun sign(data: ByteArray): EncryptedPayload {
        val keyGen = KeyGenerator.getInstance(AES_ALGORITHM)
        keyGen.init(AES_KEY_SIZE, secureRandom)
        val aesKey = keyGen.generateKey()
        val cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION)

        // Generar un IV (vector de inicialización)
        val iv = ByteArray(GCM_IV_LENGTH)
        secureRandom.nextBytes(iv)

        // Inicializar el cifrado en modo encriptación
        val spec = GCMParameterSpec(GCM_TAG_BITS, iv)
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, spec)

        // Cifrar los datos
        val encryptedData = cipher.doFinal(data)

        return EncryptedPayload(
            iv = iv,
            aesKey = aesKey,
            encryptedData = encryptedData)
    }

    /**
     * Removes only the RSA entry. AES entries added by generateAesKey stay, and nothing is written
     * when the alias is absent.
     */
    @Synchronized
    override fun clearKeys() {
        if (keyStore.containsAlias(RSA_KEY_ALIAS)) {
            keyStore.deleteEntry(RSA_KEY_ALIAS)
            saveKeyStore(context, keyStore)
        }
    }

    /**
     * Deletes whatever entry is under keyAlias and always rewrites the keystore file.
     */
    @Synchronized
    override fun deleteKey(keyAlias: String) {
        keyStore.deleteEntry(keyAlias)
        saveKeyStore(context, keyStore)
    }

    /**
     * Checks a PKCS#1 v1.5 SHA-256 RSA signature using a public key given as X.509
     * SubjectPublicKeyInfo bytes; the stored pair is not used. Malformed key bytes throw from
     * generatePublic rather than returning false.
     */
    @Synchronized
    override fun verify(publicKeyBytes: ByteArray, data: ByteArray, signatureBytes: ByteArray): Boolean {
        val encoded = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(encoded)
        val signature = Signature.getInstance(RSA_SIGNATURE_ALGORITHM)
        signature.initVerify(publicKey)
        signature.update(data)
        return signature.verify(signatureBytes)
    }

    /**
     * Expects the layout produced by encrypt: a 12-byte IV followed by the ciphertext and a
     * 16-byte tag. For a 5-byte plaintext the input is 33 bytes; bytes 0 to 11 form the IV and the
     * remaining 21 are decrypted, returning 5 bytes. A wrong key or an altered byte fails the tag
     * check with an exception.
     */
    @Synchronized
    override fun decrypt(keyAlias: String, data: ByteArray): ByteArray {
        val certificate = keyStore.getCertificate(keyAlias)
        val aesKey = secretKeyFromCertificate(certificate)

        // Configurar AES-GCM para descifrado
        val cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION)
        // Uses the first GCM_IV_LENGTH bytes of data directly as the IV, without copying them into
        // a separate array.
        val gcmSpec = GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_LENGTH)
        cipher.init(Cipher.DECRYPT_MODE, aesKey, gcmSpec)

        // Descifrar el contenido (sin el IV)
        return cipher.doFinal(
            data, GCM_IV_LENGTH,
            data.size - GCM_IV_LENGTH
        )
    }

    /**
     * Takes the key from the certificate that createRsaKey stored next to the private key.
     */
    override fun getPublicKey(): PublicKey {
        val certificate = keyStore.getCertificate(RSA_KEY_ALIAS)
        ?: throw IllegalArgumentException("RSA key not found")
        return certificate.publicKey
    }

    /**
     * Encrypts with the AES key recovered from the alias's disguised certificate and a new random
     * IV on each call, so the same input gives different output every time. An alias with no
     * certificate makes the call fail with a NullPointerException.
     */
    @Synchronized
    override fun encrypt(keyAlias: String, data: ByteArray): ByteArray {
        val certificate = keyStore.getCertificate(keyAlias)
        val aesKey = secretKeyFromCertificate(certificate)
        val cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION)

        val iv = ByteArray(GCM_IV_LENGTH)
        secureRandom.nextBytes(iv)

        // El resultado es el IV seguido del contenido cifrado
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(GCM_TAG_BITS, iv))
        // The buffer holds the IV plus getOutputSize, which for GCM encryption is the input length
        // plus the 16-byte tag: 5 bytes in give 12 + 21 = 33 bytes.
        val encryptedData = ByteArray(cipher.getOutputSize(data.size) + GCM_IV_LENGTH)
        System.arraycopy(iv, 0, encryptedData, 0, GCM_IV_LENGTH)
        // Writes the ciphertext and tag straight after the IV, starting at offset 12.
        cipher.doFinal(data, 0, data.size, encryptedData, GCM_IV_LENGTH)

        return encryptedData
    }

    /**
     * Encrypts for any recipient whose X.509-encoded RSA public key is given, using RSA-OAEP with
     * SHA-1 for both the digest and MGF1. With a 2048-bit key the plaintext may be at most 256 -
     * 2*20 - 2 = 214 bytes; longer input throws.
     */
    @Synchronized
    override fun encryptRsa(publicKeyBytes: ByteArray, data: ByteArray): ByteArray {
        val encoded = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance(RSA_ALGORITHM)
        val publicKey = keyFactory.generatePublic(encoded)

        val cipher = Cipher.getInstance(RSA_OAEP_TRANSFORMATION)
        val spec = OAEPParameterSpec(
            OAEP_HASH_ALGORITHM,
            MGF1_NAME,
            MGF1ParameterSpec.SHA1,
            PSource.PSpecified.DEFAULT
        )
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, spec)
        return cipher.doFinal(data)
    }

    /**
     * Reverses encryptRsa for data encrypted to the stored public key. The OAEP parameters must
     * match the sender's exactly: a SHA-1 digest, SHA-1 MGF1 and the default empty label.
     */
    @Synchronized
    override fun decryptRsa(data: ByteArray): ByteArray {
        val privateKey = getPrivateKey()

        val cipher = Cipher.getInstance(RSA_OAEP_TRANSFORMATION)
        val spec = OAEPParameterSpec(
            OAEP_HASH_ALGORITHM,
            MGF1_NAME,
            MGF1ParameterSpec.SHA1,
            PSource.PSpecified.DEFAULT
        )
        cipher.init(Cipher.DECRYPT_MODE, privateKey, spec)
        return cipher.doFinal(data)
    }

    /**
     * Produces an RSA-PSS signature with SHA-256 using the stored private key. It goes through a
     * new Bouncy Castle provider instance rather than the installed providers.
     */
    @Synchronized
    override fun signPss(data: ByteArray): ByteArray {
        val privateKeyEntry = getPrivateKey()

        // Inicializar Signature para SHA256 con PSS
        val signature = Signature.getInstance(RSA_PSS_ALGORITHM, BouncyCastleProvider())
        signature.initSign(privateKeyEntry)

        // Firmar los datos
        signature.update(data)
        return signature.sign()
    }

    /**
     * Uses the same algorithm and provider as signPss, so output of signPss verifies against the
     * bytes of getPublicKey().encoded.
     */
    @Synchronized
    override fun verifyPss(publicKeyBytes: ByteArray, data: ByteArray, signatureBytes: ByteArray): Boolean {
        // Inicializar Signature para SHA256 con PSS
        val signature = Signature.getInstance(RSA_PSS_ALGORITHM, BouncyCastleProvider())
        signature.initVerify(toPublicKey(publicKeyBytes))

        // Verificar los datos
        signature.update(data)
         return signature.verify(signatureBytes)
    }

    /**
     * Decrypts the output of sign when given its aesKey and iv. Here data is the ciphertext with
     * its tag at the end and no IV prepended, unlike the input of decrypt.
     */
    @Synchronized
    override fun decryptWithKey(secretKey: SecretKey, iv: ByteArray, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION)

        val spec = GCMParameterSpec(GCM_TAG_BITS, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

        return cipher.doFinal(data)
    }

    /**
     * Builds a PEM certificate whose Base64 body is the CERT_HEAD text, then the key, then the
     * CERT_TAIL text, and stores it as a certificate entry instead of a secret-key entry. The 32
     * key bytes are followed by 28 zero bytes, making 60 bytes that encode to exactly 80 Base64
     * characters with no padding, placed between the two XXX markers.
     */
    private fun putAesKey(alias: String, secretKey: SecretKey) {
        // Obtener encoded de la clave AES
        val key = secretKey.encoded

        // Codificar en Base64 sin relleno ni saltos de línea
        val encoded = Base64.encode(key + ByteArray(28), Base64.NO_PADDING or Base64.NO_WRAP)

        // Construir el certificado PEM
        val output = ByteArrayOutputStream().use {
            it.write(CERT_HEAD)
            it.write(encoded)
            it.write(CERT_TAIL)
            it.toByteArray()
        }
        // generateCertificate throws CertificateException if the assembled text does not parse,
        // and the store is then left unchanged.
        val cf = CertificateFactory.getInstance("X.509")
        ByteArrayInputStream(output).use {
            val cert = cf.generateCertificate(it)
            keyStore.setCertificateEntry(alias, cert)
        }
    }

    /**
     * Overwrites the whole file with the current store, using no password.
     */
    private fun saveKeyStore(context: Context, ks: KeyStore) {
        val keyStorePath: String = context.filesDir.path + "/" + KEYSTORE_FILE_NAME
        FileOutputStream(keyStorePath).use {
            ks.store(it, null)
        }
    }


    /**
     * Reads the private key with a null password, matching how createRsaKey stored it. Throws
     * IllegalArgumentException when no RSA entry exists.
     */
    private fun getPrivateKey(): PrivateKey {
        val key = keyStore.getKey(RSA_KEY_ALIAS, null)
            ?: throw IllegalArgumentException("RSA key not found")
        return key as PrivateKey
    }

    private fun toPublicKey(key: ByteArray): PublicKey {
        val encoded = X509EncodedKeySpec(key)
        val keyFactory = KeyFactory.getInstance(RSA_ALGORITHM)
        val publicKey = keyFactory.generatePublic(encoded)
        return publicKey
    }

    /**
     * Recovers the AES key written by putAesKey. The certificate's DER bytes are Base64-encoded
     * again and split on the XXX markers that CERT_HEAD and CERT_TAIL place around the key text.
     */
    @Synchronized
    private fun secretKeyFromCertificate(certificate: Certificate): SecretKey {
        // Obtener encoded del certificado y reconstruir la clave AES real
        val fakeCert = Base64.encodeToString(certificate.encoded, Base64.DEFAULT).split(Regex("XXX"))
        // Trailing empty pieces are dropped, and the key text is then taken from the piece at
        // index 1, between the first and second marker.
        val realContent = fakeCert.dropLastWhile {
            it.isEmpty()
        }
        // Base64.DEFAULT inserts line breaks, so they are stripped before decoding.
        val parts = realContent.toTypedArray()[1].replace("\n", "")
        // Decoding the 80 characters gives 60 bytes; dropping the 28 zero bytes appended by
        // putAesKey leaves the 32-byte AES key.
        val finalKey = parts.decodeBase64().dropLast(28)
        return SecretKeySpec(finalKey.toByteArray(), AES_ALGORITHM)
    }

    companion object {

        // The keystore file name
        private const val KEYSTORE_FILE_NAME = "keystore.jks"

        // For RSA 2048 keys
        private const val RSA_ALGORITHM = "RSA"
        /**
         * Key size in bits; RSA signatures and ciphertexts made with it are 256 bytes long.
         */
        private const val RSA_KEY_SIZE = 2048
        private const val RSA_SIGNATURE_ALGORITHM = "SHA256withRSA"
        private const val RSA_PSS_ALGORITHM = "SHA256WithRSA/PSS"
        private const val RSA_OAEP_TRANSFORMATION = "RSA/NONE/OAEPPadding"
        private const val OAEP_PADDING = "OAEPPadding"
        /**
         * Digest used for OAEP; encryptRsa and decryptRsa must agree on it with the other side.
         */
        private const val OAEP_HASH_ALGORITHM = "SHA-1"
        private const val MGF1_NAME = "MGF1"

        // For AES 256 keys
        private const val AES_ALGORITHM = "AES"
        /**
         * Key length in bits. Changing it alters the 60-byte length that putAesKey encodes and
         * that secretKeyFromCertificate expects.
         */
        private const val AES_KEY_SIZE = 256
        private const val AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding"
        private const val GCM_MODE = "GCM"
        private const val NONE_MODE = "NONE"
        private const val NO_PADDING = "NoPadding"
        /**
         * IV length in bytes; it is also the offset of the ciphertext in the output of encrypt.
         */
        private const val GCM_IV_LENGTH = 12
        /**
         * Tag length in bits, so 16 bytes are appended to every GCM ciphertext.
         */
        private const val GCM_TAG_BITS = 128

        // To sign the certificates
        private const val CERT_SIGNATURE_ALGORITHM = "SHA256WithRSAEncryption"

        // To persist and retrieve SecretKey's
        private const val X509_TYPE = "X.509"
        /**
         * Fixed PEM prefix whose last Base64 line ends with the XXX marker that
         * secretKeyFromCertificate splits on. Its text must stay byte-for-byte unchanged, or
         * stored AES keys can no longer be parsed or recovered.
         */
        private val CERT_HEAD: ByteArray = "-----BEGIN CERTIFICATE-----\nMIICkjCCAfugAwIBAgIBADANBgkqhkiG9w0BAQIFADA7MQswCQYDVQQGEwJVUzEN\nMAsGA1UEChMESmF2YTEdMBsGA1UECxMUU3VuSlNTRSBUZXN0IFNlcml2Y2UwHhcN\nMTExMTE4MTExNDA0WhcNMzIxMDI4MTExNDA0WjA7MQswCQYDVQQGEwJVUzENMAsG\nA1UEChMESmF2YTEdMBsGA1UECxMUU3VuSlNTRSBUZXN0IFNlcml2Y2UwgZ8wDQYJ\nKoZIhvcNAQEBBQADgY0AMIGJAoGBAPGyB9tugUGgxtdeqe0qJEwf9x1Gy4BOi1yR\nwzDZY4H5LquvIfQ2V3J9X1MQENVsFvkvp65ZcFcy+ObOucXUUPFcd/iw2DVb5QXA\nffyeVqWD56GPi8Qe37wrJO3L6fBhN9oxp/BbdRLgjU81zx8qLEyPODhPMxV4OkcA\nSDwZTSxxAgMBAAGjgaUwgaIwHQYDVR0OBBYEFLOAtr/YrYj9H04EDLA0fd14jisF\nMGMGA1UdIwRcMFqAFLOAtr/YrYj9H04EDLA0fd14jisFoT+kPTA7MQswCQYDVQQG\nEwJVUzENMAsGA1UEChMESmF2YTEdMBsGA1UECxMUU3VuSlNTRSBUZXN0IFNlcml2\nY2WCAQAwDwYDVR0TAQH/BAUwAwEB/zALBgNVHQ8EBAMCAQYwDQYJKoZIhvcNAQEC\nBQADgYEAr8ExpXu/FTIRiMzPm0ubqwME4lniilwQUiEOD/4BQADgYEAr8ExpXu/F\nTIRiMzPmubZZZZZZZZZZZZZZXXX\n".toByteArray(Charset.forName("UTF-8"))
        /**
         * Closes the body with the second XXX marker, a short final group and the PEM footer.
         */
        private val CERT_TAIL: ByteArray = ("\nXXXRGvtM=\n-----END CERTIFICATE-----").toByteArray(Charset.forName("UTF-8"))
        /**
         * Alias of the RSA private-key entry; renaming it hides any key already saved under the
         * old alias.
         */
        private const val RSA_KEY_ALIAS = "SDK_RSA_KEYS"
    }
}
