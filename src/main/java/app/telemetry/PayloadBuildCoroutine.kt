/*
 * Turns application objects plus metadata into one serialized, signed message. The objects become
 * JSON, are optionally compressed according to a stored flag, and are signed. The signing result
 * and the stored config feed async blocks in the caller's scope. Their awaited results build a
 * header that is serialized, digested and PSS-signed before everything is wrapped and serialized
 * again.
 */
package app.telemetry

import com.belnevio.InMobileFailedException
import com.belnevio.MMEUtilities
import com.belnevio.sse.models.HeaderData
import com.belnevio.sse.models.HeaderDataAntiReplay
import com.belnevio.sse.models.HeaderDataCrypto
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.Metadata
import com.belnevio.sse.models.OpaqueObject
import com.belnevio.sse.models.Payload
import com.belnevio.sse.models.PayloadHeader
import com.belnevio.sse.models.PayloadIntegrity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class PayloadBuildCoroutine(
    private val processor: ResponseProcessor,
    private val metadata: Metadata?,
    private val applicationObjects: List<IApplicationObject>
) {

    suspend fun run(scope: CoroutineScope): ByteArray {
        // A missing config aborts the build before any serialization or signing happens.
        val config = processor.stateStorage.getConfig()
            ?: throw InMobileFailedException("The device is not initialized")
        // Caller-supplied metadata wins; collection runs only when it is null.
        val collectedMetadata = metadata ?: processor.metadataService.collectMetadata()
        val payload = processor.serializer.toJson(OpaqueObject(objs = applicationObjects, metadata = collectedMetadata)).toByteArray()
        // Uses the uncompressed JSON bytes, even when gzip is applied below.
        val payloadString = scope.async(block = BytesToStringLambda(payload))
        // Only a stored value of "true", ignoring case, enables compression; anything else leaves
        // the bytes unchanged.
        val gzipSupport = processor.storage.getString2(ColorBox.COLORBOX_GREY, "gzipSupport").toBoolean()
        val gzippedPayload = if (gzipSupport) processor.compress(payload) else payload
        val signingKeys = processor.crypto.sign(gzippedPayload)
        // These blocks start before any await, so they can run concurrently.
        val clientMac = scope.async(block = IvBase64Lambda(signingKeys))
        val opaqueObject = scope.async(block = EncryptedDataBase64Lambda(signingKeys))
        val aesKey = signingKeys.aesKey
        val rsaKeyId = scope.async(block = SigningKeyLambda(config))
        val encryptedKey = scope.async(block = EncryptAesKeyLambda(processor, config, aesKey))
        val antiReplay = HeaderDataAntiReplay("0.${processor.replayKey()}", MMEUtilities.getFormattedDateTime(System.currentTimeMillis()))
        val publicKey = ByteCodec.toBase64(processor.crypto.getPublicKey().encoded)
        // Each await suspends until its block finishes and rethrows any failure from that block.
        val crypto = HeaderDataCrypto(arrayOf(rsaKeyId.await()), publicKey, encryptedKey.await(), clientMac.await(), payloadString.await())
        val headerData = HeaderData(antiReplay, crypto)
        val headerDataString = processor.serializer.toJson(headerData).toByteArray()
        val headerDataStringBase64 = scope.async { Base64EncodeAction(headerDataString).run() }
        // Digests exactly the header bytes being Base64-encoded above, so the two stay consistent.
        val base64 = ByteCodec.toBase64(ByteCodec.digest(headerDataString))
        // The PSS signature covers the Base64 text of the digest, not the raw digest bytes.
        val hmac = ByteCodec.toBase64(processor.crypto.signPss(base64.toByteArray()))
        val header = PayloadHeader(headerDataStringBase64.await(), base64, gzipSupport)
        val signature = PayloadIntegrity(hmac)
        val signedMessage = Payload(opaqueObject.await(), header, signature)
        return processor.serializer.toJson(signedMessage).toByteArray()
    }
}
