package app.telemetry

import com.belnevio.InMobileException
import com.belnevio.InMobileFailedException
import com.belnevio.InvalidResponseException
import com.belnevio.MMEUtilities
import com.belnevio.sse.models.AntiReplay
import com.belnevio.sse.models.HeaderData
import com.belnevio.sse.models.HeaderDataAntiReplay
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.Metadata
import com.belnevio.sse.models.Payload
import com.belnevio.sse.models.Response

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.ArrayDeque
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.coroutineScope

/**
 * Unpacks and verifies server responses against the signing key from the stored config. Request
 * building is handed to PayloadBuildCoroutine.
 */
class ResponseProcessor(
    val crypto: CryptoStore,
    private val dataManager: DatumResolver,
    val metadataService: MetadataService,
    val remoteConfigRepo: RemoteConfigStore,
    val serializer: JsonConverter,
    val storage: SecurePrefs,
    val stateStorage: ConfigStorage
) {
    /**
     * Generates a random 16-character alphanumeric string
     */
    internal fun replayKey(): String {
        val pool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val rnd = SecureRandom()
        val sb = ByteArray(16)
        rnd.nextBytes(sb)
        // Masking with 61 keeps each index within 0..61, inside the 62-character pool, and
        // negative bytes still give a non-negative index.
        return sb.map { pool[it.toInt() and (pool.size - 1)] }.joinToString("")
    }

    /**
     * Anti-replay detection of header message
     *
     * @param replay Replay portion of header
     */
    private fun verifyReplay(replay: HeaderDataAntiReplay) {
        val parts = replay.messageId.split(".")
        // messageId is split as "version.id". A missing dot or a non-numeric version throws here,
        // and parseResponse rethrows that as InvalidResponseException.
        val version = parts[0].toInt()
        //If we are running a version we have deprecated, throw exception
        if (version < 0)
            throw InvalidResponseException("Replay detection message version outdated")
        // Defaults to 12 hours
        val replayTimeout = remoteConfigRepo.getReplayWindow() ?: 43200000L
        // The message's own time is both the age checked against the window and the timestamp
        // stored for the id.
        val messageUtc = MMEUtilities.getEpochFromDateTime(replay.time)
        //If message is within time window allowed, continue processing
        val currentTime = System.currentTimeMillis()
        //Time has expired for this message to be sent.
        if (currentTime - messageUtc >= replayTimeout)
            // A message exactly as old as the window already counts as expired.
            throw InvalidResponseException("Replay detection message expired")

        val replayType = AntiReplayQueueType().type
        //Read a list of stored message ids from storage
        val replayList: Collection<AntiReplay> = storage.getString2(ColorBox.COLORBOX_BLACK, "replayDetectionList")?.let {
            // Stored JSON that deserializes to null is treated as an empty history.
            serializer.fromJson<ArrayDeque<AntiReplay>?>(it, replayType) ?: emptyList()
        } ?: emptyList()
        //Have we seen this messageId before? If we have, we're going to raise an exception; otherwise add it to our list
        if (replayList.any { it.messageId == parts[1] })
            throw InvalidResponseException("Replay detection duplicate message ID")
        //This reduce drops the leading items from replayList that have expired
        val updatedReplayList: Collection<AntiReplay> = replayList.fold((ArrayList<AntiReplay>() to false)) { (acc, done), a ->
            if (done)
                (acc.apply { add(a) }) to true
            else {
                // Only the leading run of expired entries is dropped. After the first entry still
                // inside the window, the rest are kept unchecked. New ids are appended at the end,
                // so older entries sit at the front.
                val currentTimestamp = System.currentTimeMillis()
                if (currentTimestamp - a.messageTs < replayTimeout)
                    (acc.apply { add(a) }) to true
                else
                    /* filter out old entries */
                    acc to false
            }
        }.first
        val mutableList = updatedReplayList.toMutableList()
        // parts[1] is the id compared by the duplicate check above.
        mutableList.add(AntiReplay(parts[1], messageUtc))
        //Save list back to Color Box for later checks
        storage.putString(ColorBox.COLORBOX_BLACK, "replayDetectionList", serializer.toJson(mutableList))
    }

    /**
     * Function to verify the signature and digest of a payload.
     *
     * @param key The public key to use for verifying the signature
     * @param body The payload body to verify the digest and signature against
     * @param headerData The header portion from the response
     * @param data The body portion from the response
     * @throws InMobileException If anything fails, will throw an exception
     */
    private fun verifyPayload(
        key: ByteArray,
        body: ByteArray,
        headerData: HeaderData,
        data: Payload
    ) {
        // The signature covers the header's digest string, and the body is then checked against
        // bodyMd. Together they tie the body to the signed header.
        val digestMsg = data.header.digest.toByteArray()
        val signature = data.integrity.signature.decodeBase64()
        // A missing remote setting means the replay check runs. It runs before the signature
        // check, so the id is saved even if the signature then fails.
        if (remoteConfigRepo.verifyAntiReplay() ?: true) {
            verifyReplay(headerData.headerDataAntiReplay)
        }
        //Verify the signature on payload
        if (!crypto.verify(key, digestMsg, signature))
            throw InvalidResponseException("Failed to validate response payload signature")

        //Verify the digest match
        when (headerData.headerDataCrypto.bodyMd) {
            (body.sha256().toBase64()) -> {
                //Digest matched correctly
            }
            else -> throw InvalidResponseException("Failed to validate response digest")
        }
    }

    /**
     * Method to compress the payload using GZIP
     *
     * @param input Bytes to compress
     * @return Compressed bytes are returned
     * @throws InMobileFailedException if exception occurs during compression
     */
    internal fun compress(input: ByteArray): ByteArray {
        return try {
            ByteArrayOutputStream().use { rstBao ->
                GZIPOutputStream(rstBao).use { it.write(input, 0, input.size) }
                // The inner use has already closed the gzip stream, which writes its trailer.
                // Reading the bytes earlier would give an incomplete stream.
                rstBao.toByteArray()
            }
        } catch (e: Exception) {
            throw InMobileFailedException("Failed to compress payload")
        }
    }

    /**
     * Method to de-compress the payload using GZIP
     *
     * @param input Bytes to de-compress
     * @return De-compressed bytes are returned
     * @throws InMobileFailedException if exception occurs during decompression
     */
    private fun decompress(input: ByteArray): ByteArray {
        return try {
            ByteArrayOutputStream().use { rstBao ->
                GZIPInputStream(ByteArrayInputStream(input)).use {
                    val buffer = ByteArray(1024)
                    while (true) {
                        val read = it.read(buffer)
                        // read returns -1 only at end of stream. Corrupt or empty gzip input
                        // throws instead and is reported as a decompress failure.
                        if (read == -1) break
                        rstBao.write(buffer, 0, read)
                    }
                }
                rstBao.toByteArray()
            }
        } catch (e: Exception) {
            throw InMobileFailedException("Failed to decompress payload")
        }
    }

    /**
     * Method to build the complete payload request with all parts
     *
     * @param objects List of application managed objects to include in the request body
     * @param metadata (Optional) [Metadata] to include in the top level metadata
     * @return A complete payload packed and ready to send
     */
    suspend fun buildPayload(objects: List<IApplicationObject>, metadata: Metadata? = null): ByteArray = coroutineScope {
        // build runs inside this scope, so the call returns only after its child coroutines
        // finish.
        PayloadBuildCoroutine(this@ResponseProcessor, metadata, objects).run(this)
    }

    /**
     * parseResponse - Method to verify signature, decode and decrypt the payload
     *
     * @param opaqueObject The raw response payload bytes
     * @return [Response] gets returned
     */
    fun parseResponse(opaqueObject: ByteArray): Response {
        // The stored config holds the server signing key, so nothing can be verified before
        // initialization.
        val state = stateStorage.getConfig() ?: throw InMobileFailedException("The device is not initialized")
        //First de-serialize the initial payload object
        val data = String(opaqueObject)
        if (!data.contains("encryptedBody"))
            // This cheap text check rejects non-payload replies before JSON parsing and quotes the
            // raw reply.
            throw InvalidResponseException("Invalid response from the server - $data")
        return try {
            val encPayload = serializer.fromJson<Payload>(data, Payload::class.java)

            //Now process the header portion of the payload
            val headerString = String(encPayload.header.data.decodeBase64())
            val headerData = serializer.fromJson<HeaderData>(headerString, HeaderData::class.java)
            val symEnckey = headerData.headerDataCrypto.wrappedSymEnckey ?: throw InvalidResponseException("Failed to validate response payload due to missing keys")
            val wrappedSymEnckey = symEnckey.decodeBase64()
            val symEnckeyU = crypto.decryptRsa(wrappedSymEnckey)
            // The whole unwrapped key is used as the AES key.
            val key = SecretKeySpec(symEnckeyU, 0, symEnckeyU.size, "AES")
            val iv = headerData.headerDataCrypto.iv.decodeBase64()

            //Decrypt the opaque object using the IV and decoded key
            //If there is an error, keep the failure logic so we can examine the signature
            var content = runCatching {
                crypto.decryptWithKey(key, iv, encPayload.encryptedBody.decodeBase64())
            }.getOrElse {
                ErrorReporter.reportError(it)
                byteArrayOf()
            }
            val gzip = encPayload.header.gzip
            if (gzip) {
                content = decompress(content)
            }
            // Saves whether the server sent gzip, as "true" or "false".
            storage.putString(ColorBox.COLORBOX_GREY, "gzipSupport", gzip.toString())

            //Grab the server signing key from the stored config
            val sigKey = state.serverKeys.signingPubKey

            //Grab the signing public key and verify signature on the reply message
            verifyPayload(sigKey.decodeBase64(), content, headerData, encPayload)
            // The body is deserialized only after signature, digest and replay checks pass.
            serializer.fromJson<Response>(String(content), Response::class.java)
        } catch (e: Exception) {
            if (e is InMobileException) {
                throw e
            }
            // Library exceptions pass through unchanged. Anything else becomes
            // InvalidResponseException, using toString when there is no message.
            throw InvalidResponseException("An unexpected error has occurred: ${e.message ?: e.toString()}")
        }
    }
}
