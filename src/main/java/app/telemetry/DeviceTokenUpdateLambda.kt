package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class DeviceTokenUpdateLambda(private val mme: MME, private val deviceToken: String) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray {
        // The same deviceToken is used on every invocation; bytes are returned unchanged.
        return mme.inAuthenticate.updateDeviceToken(deviceToken)
    }
}
