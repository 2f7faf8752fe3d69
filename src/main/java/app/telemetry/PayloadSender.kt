/*
 * Builds a log payload through MME from the payload map and name when invoked.
 */
package app.telemetry

import com.belnevio.MME

class PayloadSender(
    private val mme: MME,
    private val payloads: Map<String, String>,
    private val compress: Boolean,
    private val name: String
) {
    suspend operator fun invoke(): ByteArray {
        // A null result throws IllegalArgumentException instead of reaching callers.
        return requireNotNull(mme.generateLogPayload(null, payloads, name))
    }
}
