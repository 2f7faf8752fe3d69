/*
 * Assembles a Metadata event describing the app and device. Emulator detection starts at once in
 * the caller's scope while identifiers, config and runtime info are read, and its result is
 * awaited only after those are ready. Identity fields keep only identifiers that resolved to a
 * non-null value. Device fields come from Build and the OS info service. Server log stats are
 * taken only when asked for.
 */
package app.telemetry

import android.os.Build
import com.belnevio.InMobileFailedException
import com.belnevio.sse.models.DisabledLogs
import com.belnevio.sse.models.Metadata
import com.belnevio.sse.models.NameValuePair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Builds a [Metadata] event.
 */
internal class MetadataCollector(
    private val collector: MetadataService,
    private val includeServerLogs: Boolean,
    private val transactionId: String?,
    private val logs: DisabledLogs?,
    private val serverLogs: List<String>?
) {

    suspend operator fun invoke(scope: CoroutineScope): Metadata {
        // Start emulator detection calculation
        val emulatorDetectionDeferred = scope.async {
            // Runs as a child of the caller's scope, overlapping with the identifier lookups
            // below.
            EmulatorCheckTask(collector.emulatorDetection).run()
        }

        // Gather data for collection identity fields
        val datum = collector.dataManager.resolve(
            listOf(
                IdentifierKeys.SECURE_ANDROID_ID,
                IdentifierKeys.ANOMALY_ID,
                IdentifierKeys.AFA_TOKEN,
                IdentifierKeys.ANDROID_ID,
                IdentifierKeys.ADVERTISING_ID,
                IdentifierKeys.RESILIENT_ID
            )
        )

        // Without a config the app ID is unavailable, so this throws before emulator detection is
        // awaited.
        val config = collector.stateStorage.getConfig()
            ?: throw InMobileFailedException("The device is not initialized")

        val sdkVersion = collector.runtimeInfo.version

        val protectionStatusNumerical = collector.runtimeInfo.protectionStatus

        // Suspends until detection finishes; emulatorName supplies the reasons field.
        val emulatorDetection = emulatorDetectionDeferred.await()
        val emulatorScore = emulatorDetection.emulatorScore
        val emulatorReasons = emulatorDetection.emulatorName

        // Each value comes from getOrLog, and pairs with a null value are filtered out, so the
        // array can hold anywhere from zero to six entries.
        val identityFields = arrayOf(
            NameValuePair(
                "androidID",
                datum.getOrLog(IdentifierKeys.SECURE_ANDROID_ID)
            ),
            NameValuePair(
                "ia_id_2",
                datum.getOrLog(IdentifierKeys.AFA_TOKEN)
            ),
            NameValuePair(
                "ia_id_3",
                datum.getOrLog(IdentifierKeys.ADVERTISING_ID)
            ),
            NameValuePair(
                "anomaly_id_1",
                datum.getOrLog(IdentifierKeys.ANOMALY_ID)
            ),
            NameValuePair(
                "device_id_1",
                datum.getOrLog(IdentifierKeys.ANDROID_ID)
            ),
            NameValuePair(
                "resilientID",
                datum.getOrLog(IdentifierKeys.RESILIENT_ID)
            )
        ).filter { it.value != null }.toTypedArray()

        // Gather data for device info fields
        val deviceInfoFields = arrayOf(
            NameValuePair("api_level", Build.VERSION.SDK_INT.toString()),
            NameValuePair("manufacturer", Build.MANUFACTURER),
            NameValuePair("os_rom", collector.operatingSystemInfo.detectRom()),
            NameValuePair("model", Build.MODEL),
            NameValuePair("device_type", Build.ID),
            NameValuePair("architecture", Build.SUPPORTED_ABIS[0])
        )
        // takeStats is called only when includeServerLogs is set; otherwise the field is null
        // rather than an empty list.
        val serverLogNames = if (includeServerLogs) {
            ApiStatsStore.takeStats().map { NameValuePair(it) }
        } else null

        // Build Metadata event
        return Metadata(
            config.appID,
            protectionStatusNumerical,
            emulatorScore,
            emulatorReasons,
            sdkVersion,
            contextPackage = null,
            identityFields,
            deviceInfoFields,
            transactionId,
            logs,
            serverLogs,
            serverLogNames
        )
    }
}
