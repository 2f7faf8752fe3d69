/*
 * Produces a delta request payload from the stored requests and version via MME.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MME

internal class DeltaPayloadGenerator(
    private val requests: List<String>?,
    private val generator: MME,
    private val version: String,
) {
    suspend fun generate(): ByteArray {
        // Null throws; an empty list still reaches the generator.
        val requests = requests ?: throw InvalidParameterException("Request list is null or empty")

        return generator.generateDeltaRequestPayload(requests, version)
    }
}
