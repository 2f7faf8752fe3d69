package app.telemetry

import java.security.PrivateKey
import java.security.PublicKey

/**
 * The device's RSA key pair as read from the key store.
 */
data class RsaKeyPair(val publicKey: PublicKey, val privateKey: PrivateKey)
