package app.telemetry

import com.belnevio.MME

class PayloadUploadJob(
    private val mme: MME,
) {
    suspend fun run(): ByteArray? {
        // Signatures are cleared after success or failure; a failure is logged and returns null.
        return runCatching { mme.payloads.getPayload() }
            .onFailure { LogDispatcher.infoThrowable(it) }
            .also { mme.inMobile.clearSignatures() }
            .getOrNull()
    }
}
