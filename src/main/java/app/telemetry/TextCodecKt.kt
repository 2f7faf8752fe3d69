/*
 * Extension helpers convert strings to and from Base64 without line wraps, hash their UTF-8 bytes
 * with SHA-256, strip ISO control characters, and OR-mask character codes.
 */
package app.telemetry

import android.util.Base64
import java.security.MessageDigest

internal fun String.decodeBase64(): ByteArray {
    return Base64.decode(this, Base64.NO_WRAP)
}

internal fun String.encodeBase64String(): String {
    return Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
}

internal fun String.sha256Bytes(): ByteArray =
    MessageDigest.getInstance("SHA-256").digest(toByteArray())

internal fun String.removeControlChars(): String =
    filterNot { Character.isISOControl(it) }

internal fun String.sha256Base64(): String =
    sha256Bytes().toBase64()

// A null receiver is hashed as the text "null"
internal fun String?.sha256Hex(): String =
    this.toString().sha256Bytes().toHex()

internal fun String?.maskString(pattern: IntArray): String? {
    if (this == null) return null
    // Each character code is ORed with pattern[index % pattern.size], an empty pattern throws
    // ArithmeticException, and the masked characters are joined with the default comma-space
    // separator.
    return this.mapIndexed { index, char -> pattern[index % pattern.size] or char.code }
        .joinToString { it.toChar().toString() }
}
