/*
 * Asks the client for a log payload, with the stored map passed as its custom log.
 */
package app.telemetry

import com.belnevio.MME

class PayloadFetcher(private val client: MME, private val map: Map<String, String>) {
    suspend operator fun invoke(): ByteArray? {
        return client.generateLogPayload(customLog = map)
    }
}
