package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class GenerateTokenCoroutine(
    private val mme: MME,
    private val deviceToken: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray {
        // The payload is built for the device token fixed at construction.
        return mme.generateUpdateDeviceTokenPayload(deviceToken)
    }
}
