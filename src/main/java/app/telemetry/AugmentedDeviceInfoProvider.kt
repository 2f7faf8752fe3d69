/*
 * Assembles one JSON report of app, device, network, location and identifier data, gated by a
 * location disclosure. provide() resolves a fixed key list through the DatumResolver, then starts
 * two parallel shell reads: the /data/ change and modification times, and the kernel boot ID. The
 * report builder's collect block builds an AugmentedDeviceInfoElements from the resolved data and
 * both awaited results, and that element set answers each schema token with one value. The stat
 * read needs API level M, which matches minApiRange.
 */
package app.telemetry

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.belnevio.MMEConstants
import com.belnevio.MMEUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonArray

class AugmentedDeviceInfoProvider(
    private val appContext: Context,
    private val dataManager: DatumResolver,
    disclosureService: DisclosureHolder
) : SingleKeyProvider<JsonArray>(
    DeviceLogKeys.augmentedDeviceInfo,
    DisclosureManager(appContext, disclosureService, types = listOf(MMEConstants.DISCLOSURES.LOCATION))
) {

    private val reportBuilder = JsonReportBuilder(appContext, false)

    // Reads the change and modification times of /data/
    @RequiresApi(Build.VERSION_CODES.M)
    internal fun readDataPartitionInfo() : DataPartitionInfo {
        // stat prints the change and modification times of the path as epoch seconds joined by
        // '|', on one line.
        val command = arrayOf("stat","-c","%Z|%Y","/data/")
        val process = Runtime.getRuntime().exec(command)

        val results: String
        try {
            // Only the first output line is kept; if there is no output, first() throws.
            results = process.inputStream.reader().readLines().first()
        }
        finally {
            // Destroying the process in finally ends it even when reading fails.
            process.destroy()
        }
        // Output such as "5|7" splits into "5" and "7"; fewer than two parts or non-numeric text
        // throws, and provide() turns that into a null disk value.
        val (cTimeResult,mTimeResult) = results.split("|")
        // Seconds become milliseconds before formatting, so 5 becomes 5000.
        val cTime = MMEUtilities.getFormattedDateTime(cTimeResult.toLong()*1000)
        val mTime = MMEUtilities.getFormattedDateTime(mTimeResult.toLong()*1000)
        return DataPartitionInfo(cTime,mTime)
    }

    @Suppress("SpellCheckingInspection")
    internal fun readBootId() : String {
        val command = arrayOf("cat","/proc/sys/kernel/random/boot_id")
        val process = Runtime.getRuntime().exec(command)

        val result: String
        try {
            // readText keeps the whole output, trailing newline included, and that full text is
            // what gets encoded.
            result = process.inputStream.reader().readText()
        } finally {
            process.destroy()
        }
        return result.encodeBase64String()
    }

    private inner class AugmentedDeviceInfoElements (
        private val resolvedData: DatumMap,
        private val dataPartitionInfo: DataPartitionInfo?,
        private val bootId: String
    ) : CollectorElementSet {
        /**
         * Tokens not listed return null; the value is cast to the schema's element type, so each
         * token's schema must match the type produced here.
         */
        override fun <TElement> getElement(schema: ElementSchema<TElement>): TElement {
            return when (schema.token) {
                tokens.bootId -> bootId
                tokens.platform -> appContext.applicationInfo.loadLabel(appContext.packageManager).toString()
                tokens.android-> "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
                tokens.appInfo-> MMEUtilities.getApplicationInfo(appContext)[MMEConstants.MME_KEY_ATTR_APP_ID]
                tokens.appVersion->"${appContext.packageName}:${appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName}"
                tokens.device->"${Build.MANUFACTURER} ${Build.MODEL}"
                // A null from getOrLog leaves the element null rather than failing.
                tokens.network->resolvedData.getOrLog(deviceKeys.networkDataKey)?.jsonModel
                tokens.carrier->resolvedData.getOrLog(deviceKeys.carrierDataKey)?.jsonModel
                tokens.locationArray->resolvedData.getOrLog(deviceKeys.locationArrayJsonKey)?.jsonModel
                // Null when the stat read failed.
                tokens.disk -> dataPartitionInfo
                tokens.display -> resolvedData.getOrLog(deviceKeys.displayKey)?.jsonModel
                tokens.afaToken-> resolvedData.getOrLog(IdentifierKeys.AFA_TOKEN)?.jsonModel
                tokens.androidId -> resolvedData.getOrLog(IdentifierKeys.ANDROID_ID)?.jsonModel
                tokens.adId -> resolvedData.getOrLog(IdentifierKeys.ADVERTISING_ID)?.jsonModel
                else -> null
            }.cast()
        }
    }

    companion object {
        /**
         * Lowest API level is M, which readDataPartitionInfo requires.
         */
        val minApiRange: ApiLevelRange = ApiLevelRange(Build.VERSION_CODES.M)

    }
    override suspend fun provide(): JsonArray {
        val requiredSet = listOf(
            deviceKeys.displayKey,
            deviceKeys.networkDataKey,
            deviceKeys.batteryLogKey,
            deviceKeys.keyDeviceStateLog,
            deviceKeys.carrierDataKey,
            deviceKeys.locationArrayJsonKey,
            deviceKeys.sensorDataLogKey,
            IdentifierKeys.ANDROID_ID,
            IdentifierKeys.AFA_TOKEN,
            IdentifierKeys.SECURE_ANDROID_ID,
            IdentifierKeys.ADVERTISING_ID)
        val resolvedSet = dataManager.resolve(requiredSet)
        // The supervisor job keeps a failure in one async read from cancelling the other.
        val supervisor = SupervisorJob()
        val scope = CoroutineScope(supervisor)
        val dataPartitionInfo = scope.async {
            try {
                readDataPartitionInfo()
            }
            catch (t: Throwable) {
                null
            }
        }
        // Unlike the disk read, a boot ID failure is not caught; it is rethrown at await and fails
        // provide().
        val bootId = scope.async { readBootId() }

        // The array holds one element, the collected report.
        return JsonArray(listOf(this.reportBuilder.collect {
            AugmentedDeviceInfoElements(
                resolvedSet,
                dataPartitionInfo.await(),
                bootId.await()
            )
        }))
    }


    /**
     * These getters re-read the shared instances on each access.
     */
    private val tokens get() = SchemaKeys.instance
    private val deviceKeys get() = DeviceLogKeys
}
