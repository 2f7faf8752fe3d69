package app.telemetry

import kotlinx.coroutines.CoroutineScope

internal class ByteUploadCoroutine(
	private val sender: NetworkPayloadSender,
	private val name: String,
	private val payload: ByteArray
) : suspend (CoroutineScope) -> ByteArray {
	/**
	 * Whatever the upload returns, null included, is passed straight through with no retry here.
	 */
	override suspend fun invoke(scope: CoroutineScope): ByteArray =
		sender.network.uploadPayload(name, payload)
}
