// The generated-serializer API is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package app.telemetry

import com.belnevio.InMobileServerKeys
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Element indices 0 to 5 follow the descriptor order below, and each index doubles as a bit
 * position in the seen mask.
 */
object InMobileServerKeysSerializer : GeneratedSerializer<InMobileServerKeys> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.belnevio.InMobileServerKeys", this, 6).apply {
			// All six elements are marked non-optional, so a document missing any of them fails to
			// decode.
			addElement("encryptionPubKey", false)
			addElement("encryptionPubKeyType", false)
			addElement("signature", false)
			addElement("signatureType", false)
			addElement("signingPubKey", false)
			addElement("signingPubKeyType", false)
		}

	/**
	 * The order must match the descriptor indices, since serializers are looked up by index.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		return arrayOf(
			String.serializer(),
			String.serializer(),
			String.serializer(),
			String.serializer(),
			String.serializer(),
			String.serializer()
		)
	}

	override fun deserialize(decoder: Decoder): InMobileServerKeys {
		val descriptor = descriptor
		val compositeDecoder = decoder.beginStructure(descriptor)
		val encryptionPubKey: String?
		val encryptionPubKeyType: String?
		val signature: String?
		val signatureType: String?
		val signingPubKey: String?
		val signingPubKeyType: String?
		// bit mask of the elements that were read
		val seen: Int
		// A sequential decoder supplies every element in descriptor order, so the index loop is
		// skipped and the mask is set to full.
		if (!compositeDecoder.decodeSequentially()) {
			var decodedEncryptionPubKey: String? = null
			var decodedEncryptionPubKeyType: String? = null
			var decodedSignature: String? = null
			var decodedSignatureType: String? = null
			var decodedSigningPubKey: String? = null
			var decodedSigningPubKeyType: String? = null
			var decodedSeen = 0
			var loop = true
			while (loop) {
				// -1 marks the end of the structure. Any index above 5 is unknown and throws.
				when (val index =
					compositeDecoder.decodeElementIndex(descriptor)) {
					-1 -> loop = false
					0 -> {
						decodedEncryptionPubKey = compositeDecoder.decodeStringElement(descriptor, 0)
						// Bit i is set when element i is read, for example index 4 sets 0x10.
						decodedSeen = decodedSeen or 1
					}
					1 -> {
						decodedEncryptionPubKeyType = compositeDecoder.decodeStringElement(descriptor, 1)
						decodedSeen = decodedSeen or 2
					}
					2 -> {
						decodedSignature = compositeDecoder.decodeStringElement(descriptor, 2)
						decodedSeen = decodedSeen or 4
					}
					3 -> {
						decodedSignatureType = compositeDecoder.decodeStringElement(descriptor, 3)
						decodedSeen = decodedSeen or 8
					}
					4 -> {
						decodedSigningPubKey = compositeDecoder.decodeStringElement(descriptor, 4)
						decodedSeen = decodedSeen or 0x10
					}
					5 -> {
						decodedSigningPubKeyType = compositeDecoder.decodeStringElement(descriptor, 5)
						decodedSeen = decodedSeen or 0x20
					}
					else -> throw UnknownFieldException(index)
				}
			}
			encryptionPubKey = decodedEncryptionPubKey
			encryptionPubKeyType = decodedEncryptionPubKeyType
			signature = decodedSignature
			signatureType = decodedSignatureType
			signingPubKey = decodedSigningPubKey
			signingPubKeyType = decodedSigningPubKeyType
			seen = decodedSeen
		} else {
			encryptionPubKey = compositeDecoder.decodeStringElement(descriptor, 0)
			encryptionPubKeyType = compositeDecoder.decodeStringElement(descriptor, 1)
			signature = compositeDecoder.decodeStringElement(descriptor, 2)
			signatureType = compositeDecoder.decodeStringElement(descriptor, 3)
			signingPubKey = compositeDecoder.decodeStringElement(descriptor, 4)
			signingPubKeyType = compositeDecoder.decodeStringElement(descriptor, 5)
			// 63 is 0b111111, meaning all six elements are present.
			seen = 63
		}
		compositeDecoder.endStructure(descriptor)
		// This check guarantees that every field was assigned, so the non-null assertions below
		// cannot throw.
		if ((seen and 63) != 63) throwMissingFieldException(seen, 63, descriptor)
		return InMobileServerKeys(
			encryptionPubKey!!,
			encryptionPubKeyType!!,
			signature!!,
			signatureType!!,
			signingPubKey!!,
			signingPubKeyType!!
		)
	}

	override fun serialize(encoder: Encoder, value: InMobileServerKeys) {
		val descriptor = descriptor
		val compositeEncoder = encoder.beginStructure(descriptor)
		compositeEncoder.encodeStringElement(descriptor, 0, value.encryptionPubKey)
		compositeEncoder.encodeStringElement(descriptor, 1, value.encryptionPubKeyType)
		compositeEncoder.encodeStringElement(descriptor, 2, value.signature)
		compositeEncoder.encodeStringElement(descriptor, 3, value.signatureType)
		compositeEncoder.encodeStringElement(descriptor, 4, value.signingPubKey)
		compositeEncoder.encodeStringElement(descriptor, 5, value.signingPubKeyType)
		compositeEncoder.endStructure(descriptor)
	}
}
