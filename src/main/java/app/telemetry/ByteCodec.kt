/*
 * Hashes bytes with SHA-256 and renders them as unwrapped Base64 or lowercase hex, and the codec
 * object forwards to these extensions.
 */
package app.telemetry

import android.util.Base64
import java.security.MessageDigest

fun ByteArray.sha256(): ByteArray = MessageDigest.getInstance("SHA-256").digest(this)

fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

/**
 * Masking with 0xff makes byte -1 print as ff, not as a negative value.
 */
fun ByteArray.toHex(): String = joinToString("") { byte -> "%02x".format(byte.toInt() and 0xff) }

/**
 * The same helpers for callers that name the codec.
 */
object ByteCodec {
    fun toBase64(bytes: ByteArray): String = bytes.toBase64()

    fun digest(bytes: ByteArray): ByteArray = bytes.sha256()

    fun digest(text: String): ByteArray = text.sha256Bytes()

    fun toHex(bytes: ByteArray): String = bytes.toHex()
}
