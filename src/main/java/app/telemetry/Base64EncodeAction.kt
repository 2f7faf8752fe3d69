/*
 * Wraps a byte array as a suspend action that returns its Base64 text.
 */
package app.telemetry

class Base64EncodeAction(private val bytes: ByteArray) {
  suspend fun run(): String = ByteCodec.toBase64(bytes)
}
