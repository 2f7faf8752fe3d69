/*
 * Collects device Metadata by running a CollectMetadataBlock in a new coroutine scope, with this
 * service as its source. The overload with arguments passes the customer guid, disabled logs and
 * api stats and turns dump logs on; the no-argument overload passes nulls and leaves dump logs
 * off.
 */
package app.telemetry

import com.belnevio.sse.models.DisabledLogs
import com.belnevio.sse.models.Metadata
import com.belnevio.sse.models.RuntimeInfo
import kotlinx.coroutines.coroutineScope

class MetadataService(val dataManager: DatumResolver, val emulatorDetection: EmulatorDetector, val operatingSystemInfo: RomDetector, val runtimeInfo: RuntimeInfo, val stateStorage: ConfigStorage) {
    suspend fun collectMetadata(customerGuid: String?, disabledLogs: DisabledLogs, apiStats: List<String>): Metadata? {
        return collectMetadataInternal(customerGuid, disabledLogs, apiStats, true)
    }

    suspend fun collectMetadata(): Metadata? {
        return collectMetadataInternal()
    }

    private suspend fun collectMetadataInternal(customerGuid: String? = null, disabledLogs: com.belnevio.sse.models.DisabledLogs? = null, apiStats: List<String>? = null, includeDumpLogs: Boolean = false): Metadata? {
        // coroutineScope returns only after every child the block launches has finished, and it
        // rethrows a failure from any child here.
        return coroutineScope(CollectMetadataBlock(this, includeDumpLogs, customerGuid, disabledLogs, apiStats, null))
    }
}
