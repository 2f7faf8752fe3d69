package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class GenerateTokenCoroutine(
    private val mme: MME,
    private val accountId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray {
        // The payload is built for the account ID fixed at construction.
        return mme.generateUpdateDeviceTokenPayload(accountId)
    }
}
