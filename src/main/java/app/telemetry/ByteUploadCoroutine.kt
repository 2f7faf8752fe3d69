package app.telemetry

internal class ByteUploadCoroutine(
	private val sender: NetworkPayloadSender,
	private val name: String,
	private val payload: ByteArray
) {
	/**
	 * Whatever the upload returns, null included, is passed straight through with no retry here.
	 */
	suspend operator fun invoke(): ByteArray? =
		sender.network.uploadPayload(name, payload)
}
