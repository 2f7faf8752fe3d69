package app.telemetry

/**
 * Fetches the coordinator's RSA public key in encoded string form.
 */
class PublicKeyFetcher(
    private val coordinator: SecurityCoordinator
) {
    /**
     * Retrieves the RSA public key and encodes it with [ByteCodec].
     */
    suspend fun fetch(): String {
        // Encoded key bytes become Base64 so the key can travel as text.
        val keyBytes = coordinator.crypto.getPublicKey().encoded
        return ByteCodec.toBase64(keyBytes)
    }
}
