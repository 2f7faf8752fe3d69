/*
 * Converts a UUID to its 16-byte big-endian form, with mostSignificantBits filling bytes 0–7 and
 * leastSignificantBits filling bytes 8–15.
 */
package app.telemetry

import java.util.UUID

public fun UUID.toBytes(): ByteArray {
    // Each shift moves one byte to the bottom, and the 255 mask keeps those 8 bits. For example,
    // mostSignificantBits 0x0102030405060708 shifted right by 56 gives 0x01 as byte 0.
    return byteArrayOf(
        (mostSignificantBits shr 56 and 255L).toByte(),
        (mostSignificantBits shr 48 and 255L).toByte(),
        (mostSignificantBits shr 40 and 255L).toByte(),
        (mostSignificantBits shr 32 and 255L).toByte(),
        (mostSignificantBits shr 24 and 255L).toByte(),
        (mostSignificantBits shr 16 and 255L).toByte(),
        (mostSignificantBits shr 8 and 255L).toByte(),
        (mostSignificantBits shr 0 and 255L).toByte(),
        (leastSignificantBits shr 56 and 255L).toByte(),
        (leastSignificantBits shr 48 and 255L).toByte(),
        (leastSignificantBits shr 40 and 255L).toByte(),
        (leastSignificantBits shr 32 and 255L).toByte(),
        (leastSignificantBits shr 24 and 255L).toByte(),
        (leastSignificantBits shr 16 and 255L).toByte(),
        (leastSignificantBits shr 8 and 255L).toByte(),
        (leastSignificantBits shr 0 and 255L).toByte()
    )
}
