/*
 * Suspending wrapper returning the log payload bytes produced by mme, or null.
 */
package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

internal class LogPayloadJob(private val mme: MME) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray? = mme.generateLogPayload()
}
