/*
 * Suspend lambda that returns the payload's encryptedData encoded as Base64 by ByteCodec, for use
 * as a coroutine block.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope

class EncryptedDataBase64Lambda(private val payload: EncryptedPayload) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        return ByteCodec.toBase64(payload.encryptedData)
    }
}
