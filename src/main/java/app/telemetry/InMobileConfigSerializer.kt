// The generated-serializer API is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package app.telemetry

import com.belnevio.InMobileConfig
import com.belnevio.InMobileServerKeys
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for InMobileConfig. Element indices 0 to 6 must match across the descriptor,
 * childSerializers and both decoding branches.
 */
object InMobileConfigSerializer : GeneratedSerializer<InMobileConfig> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.belnevio.InMobileConfig", this, 7).apply {
            // Only accountID and serverKeys are required. The other five may be missing from
            // input, and the constructor then uses its defaults.
            addElement("accountID", isOptional = false)
            addElement("serverKeys", isOptional = false)
            addElement("appID", isOptional = true)
            addElement("advertisingID", isOptional = true)
            addElement("registerURL", isOptional = true)
            addElement("logURL", isOptional = true)
            addElement("sigListUpdateInterval", isOptional = true)
        }

    /**
     * One serializer per descriptor element, in the same order. The five optional fields also
     * accept an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        InMobileServerKeysSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable
    )

    override fun deserialize(decoder: Decoder): InMobileConfig {
        val decode = decoder.beginStructure(descriptor)
        var bitMask = 0

        var accountID: String? = null
        var serverKeys: InMobileServerKeys? = null
        var appID: String? = null
        var advertisingID: String? = null
        var registerURL: String? = null
        var logURL: String? = null
        var sigListUpdateInterval: Int? = null

        // In sequential mode the format supplies every element in index order. All seven are read
        // and all bits are set: 0x7F is bits 0 to 6, or 127.
        if (decode.decodeSequentially()) {
            accountID = decode.decodeStringElement(descriptor, 0)
            serverKeys = decode.decodeSerializableElement(descriptor, 1, InMobileServerKeysSerializer, null)
            appID = decode.decodeNullableSerializableElement(descriptor, 2, StringSerializer, null)
            advertisingID = decode.decodeNullableSerializableElement(descriptor, 3, StringSerializer, null)
            registerURL = decode.decodeNullableSerializableElement(descriptor, 4, StringSerializer, null)
            logURL = decode.decodeNullableSerializableElement(descriptor, 5, StringSerializer, null)
            sigListUpdateInterval = decode.decodeNullableSerializableElement(descriptor, 6, IntSerializer, null)

            bitMask = 0x7F
        } else {
            // Keyed formats may give fields in any order or leave them out. Each field read sets
            // bit (1 shl index); for example, only accountID and logURL gives 1 or 32 = 33.
            while (true) {
                when (val index = decode.decodeElementIndex(descriptor)) {
                    0 -> {
                        accountID = decode.decodeStringElement(descriptor, 0)
                        bitMask = bitMask or 1
                    }

                    1 -> {
                        // If a key repeats, the value read so far is passed as the previous value.
                        serverKeys = decode.decodeSerializableElement(
                            descriptor,
                            1,
                            InMobileServerKeysSerializer,
                            serverKeys
                        )
                        bitMask = bitMask or 2
                    }

                    2 -> {
                        appID = decode.decodeNullableSerializableElement(descriptor, 2, StringSerializer, appID)
                        bitMask = bitMask or 4
                    }

                    3 -> {
                        advertisingID =
                            decode.decodeNullableSerializableElement(descriptor, 3, StringSerializer, advertisingID)
                        bitMask = bitMask or 8
                    }

                    4 -> {
                        registerURL =
                            decode.decodeNullableSerializableElement(descriptor, 4, StringSerializer, registerURL)
                        bitMask = bitMask or 16
                    }

                    5 -> {
                        logURL =
                            decode.decodeNullableSerializableElement(descriptor, 5, StringSerializer, logURL)
                        bitMask = bitMask or 32
                    }

                    6 -> {
                        sigListUpdateInterval = decode.decodeNullableSerializableElement(
                            descriptor,
                            6,
                            IntSerializer,
                            sigListUpdateInterval
                        )
                        bitMask = bitMask or 64
                    }

                    // DECODE_DONE ends the loop, and any index outside 0 to 6 throws
                    // UnknownFieldException.
                    CompositeDecoder.DECODE_DONE -> {
                        break
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // The structure is closed only after all elements are read and before the object is built.
        decode.endStructure(descriptor)

        // The seen-elements mask reports missing required fields
        if ((bitMask and 3) != 3) throwMissingFieldException(bitMask, 3, descriptor)
        return InMobileConfig(
            accountID!!,
            serverKeys!!,
            appID,
            advertisingID,
            registerURL,
            logURL,
            sigListUpdateInterval
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: InMobileConfig
    ) {
        val encode = encoder.beginStructure(descriptor)
        // The fields are written between beginStructure and endStructure; null optional fields
        // are left out unless the format encodes defaults.
        encode.encodeStringElement(descriptor, 0, value.accountID)
        encode.encodeSerializableElement(descriptor, 1, InMobileServerKeysSerializer, value.serverKeys)
        if (encode.shouldEncodeElementDefault(descriptor, 2) || value.appID != null) encode.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.appID)
        if (encode.shouldEncodeElementDefault(descriptor, 3) || value.advertisingID != null) encode.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.advertisingID)
        if (encode.shouldEncodeElementDefault(descriptor, 4) || value.registerURL != null) encode.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.registerURL)
        if (encode.shouldEncodeElementDefault(descriptor, 5) || value.logURL != null) encode.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.logURL)
        if (encode.shouldEncodeElementDefault(descriptor, 6) || value.sigListUpdateInterval != null) encode.encodeNullableSerializableElement(descriptor, 6, IntSerializer, value.sigListUpdateInterval)
        encode.endStructure(descriptor)
    }
}
