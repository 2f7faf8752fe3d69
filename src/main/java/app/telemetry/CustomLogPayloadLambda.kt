/*
 * Turns a caller-supplied map of custom logs into a payload through mme.generateLogPayload, and
 * throws InvalidParameterException instead when the map is null.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

internal class CustomLogPayloadLambda(
    private val logs: Map<String, String>?,
    private val mme: MME
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray? = when {
        logs == null -> throw InvalidParameterException(
            ErrorMessages.CustomLogParameterMissing
        )
        else -> mme.generateLogPayload(
            customLog = logs
        )
    }
}
