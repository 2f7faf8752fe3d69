/*
 * Serves two root-detection checks, each as a JSON array built from the root log read through
 * ConfigRepository. fetch maps logKey06 to deepCheck false and rootLogKey to deepCheck true.
 * getRootModelJson turns that log into a RootModel, clears its root list unless
 * KoinModules.isEnabled, and encodes it with the injected Json.
 */
package app.telemetry

import com.belnevio.sse.models.RootModel
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.serializer

class RootModelProvider(
    private val json: Json,
    private val rootDetection: ConfigRepository
) : CheckProvider {

    private val providers = listOf(
        DeviceLogKeys.logKey06,
        DeviceLogKeys.rootLogKey
    )

    override val checks: List<DataIdentifier<JsonArray>> = providers

    /**
     * Only the two identifiers of checks produce data; any other identifier yields null.
     */
    override suspend fun fetch(dataIdentifier: DataIdentifier<*>): JsonArray? {
        return when (dataIdentifier) {
            DeviceLogKeys.logKey06 -> {
                getRootModelJson(false)
            }
            DeviceLogKeys.rootLogKey -> {
                getRootModelJson(true)
            }
            else -> null
        }
    }

    suspend fun getRootModelJson(deepCheck: Boolean): JsonArray {
        val rootModel = try {
            val rootLog = rootDetection.fetchRootLog(deepCheck)
            RootModel(
                status = rootLog.rootStatus,
                reasonCode = rootLog.rootReasonCode,
                sdkVersion = rootLog.sdkVersion,
                versionName = rootLog.rootVersion,
                sigFileVersion = rootLog.sigFileVersion,
                rootlist = rootLog.rootList
            ).let {
                // When disabled, the root list becomes an empty list, unlike the failure path
                // below, which sets it to null.
                if (KoinModules.isEnabled) it
                else it.copy(rootlist = emptyList())
            }
        } catch (e: Throwable) {
            // Cancellation propagates. Any other failure while fetching or building is reported and
            // replaced with a COMPROMISED model with a null root list, so this method does not
            // rethrow it.
            if (e is CancellationException) throw e
            ErrorReporter.reportError(e)
            // Here sdkVersion and versionName both come from getVersion(), while the success path
            // reads them from separate log fields.
            RootModel(
                status = "COMPROMISED",
                reasonCode = "DECRYPTION_FAILURE",
                sdkVersion = rootDetection.getVersion(),
                versionName = rootDetection.getVersion(),
                sigFileVersion = rootDetection.getSigFileVersion(),
                rootlist = null
            )
        }
        // The serializer is looked up in this Json instance's serializers module, and the returned
        // array always holds exactly one element.
        val serializer = json.serializersModule.serializer<RootModel>()
        return JsonArray(listOf(json.encodeToJsonElement(serializer, rootModel)))
    }
}
