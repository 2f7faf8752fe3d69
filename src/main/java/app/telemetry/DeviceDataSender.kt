package app.telemetry

import android.content.Context
import com.belnevio.MMEWrapper
import kotlinx.coroutines.CoroutineScope

/**
 * Sends device data via [MMEWrapper.sendDeviceData] with a generated transaction id and no
 * disclosure map.
 */
class DeviceDataSender(private val context: Context?) : suspend (CoroutineScope) -> Map<String, Any?>? {
    override suspend fun invoke(scope: CoroutineScope): Map<String, Any?>? =
        MMEWrapper.sendDeviceData(InMobileBridge.requireContext(context))
}
