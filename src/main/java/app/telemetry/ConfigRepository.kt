/*
 * Stores the server's root signature list and its version in secure prefs and checks the device
 * against that list. storeRootSignature and clear write or remove both keys together. fetchRootLog
 * reads both keys back and, when both exist, keeps each list entry that a local detector reported
 * or that exists as a file or installed package.
 */
package app.telemetry

import android.content.Context
import android.content.pm.PackageManager
import com.belnevio.InMobileVersion
import com.belnevio.RootLog
import com.belnevio.sse.models.SignatureData
import java.io.File
import org.json.JSONArray

/**
 * Keeps the root signature list and checks the device against it. An entry of the list counts when
 * it names a file that exists, an installed package, or a finding of the local detectors (the ROM
 * name, "cpu_vendor"; with the deep check also "frida", "emulator" and the emulator type).
 */
class ConfigRepository(
    private val context: Context,
    private val storage: SecurePrefs,
    private val emulatorDetector: EmulatorDetector,
    private val fridaDetector: FridaDetector,
    private val romDetector: RomDetector,
) {

    fun storeRootSignature(data: SignatureData) {
        // The entries are saved as one JSON array string, which fetchRootLog parses back through
        // keysOf.
        storage.putString(ROOT_LIST_KEY, JSONArray(data.entry.map { it.asString }).toString())
        storage.putString(ROOT_LIST_VERSION_KEY, data.version)
    }

    /**
     * After clear, fetchRootLog reports a missing signature file until a new list is stored.
     */
    fun clear() {
        storage.remove(ROOT_LIST_KEY)
        storage.remove(ROOT_LIST_VERSION_KEY)
    }

    fun getSigFileVersion(): String? = storage.getString(ROOT_LIST_VERSION_KEY)

    fun getVersion(): String = InMobileVersion.inMobileRuntimeVersionName

    /** A null array (what JSONObject.names() gives for an empty object) has no keys. */
    fun keysOf(names: JSONArray?): Sequence<String> =
        if (names == null) emptySequence() else (0 until names.length()).asSequence().map(names::getString)

    /**
     * The runtime version name fills both version fields of the RootLog.
     */
    suspend fun fetchRootLog(deepCheck: Boolean): RootLog {
        val version = getVersion()
        val rootList = storage.getString(ROOT_LIST_KEY)
        val sigFileVersion = getSigFileVersion()
        // If either key is absent, the device is reported compromised for a missing signature
        // file, with a null list version and null entries.
        if (rootList == null || sigFileVersion == null) {
            return RootLog(ConfigKeys.COMPROMISED_KEY, ConfigKeys.MISSING_SIGFILE_KEY, version, version, null, null)
        }
        // The detectors run once per call, before filtering. For the list ["frida",
        // "/system/xbin/su"], a deep check that finds frida keeps "frida" without touching the
        // disk. The path is kept only if that file exists.
        val findings = findings(deepCheck)
        val found = keysOf(JSONArray(rootList)).filter { it in findings || isPresent(it) }.toList()
        // An empty stored list also ends here, giving not compromised with an empty, non-null
        // list.
        return if (found.isEmpty()) {
            RootLog(NOT_COMPROMISED, NO_REASON, version, version, sigFileVersion, found)
        } else {
            RootLog(ConfigKeys.COMPROMISED_KEY, ConfigKeys.DEVICE_ROOTED_KEY, version, version, sigFileVersion, found)
        }
    }

    private suspend fun findings(deepCheck: Boolean): Set<String> {
        // The ROM name is always a finding, even without the deep check.
        val findings = mutableSetOf(romDetector.detectRom())
        val cpuInfo = File("/proc/cpuinfo")
        if (cpuInfo.canRead() && cpuInfo.useLines { CpuVendorCheck(it) }) findings += "cpu_vendor"
        if (deepCheck) {
            // any stops at the first check whose fetch gives true; null and false do not count.
            if (fridaDetector.checks.any { fridaDetector.fetch(it) == true }) findings += "frida"
            val emulator = emulatorDetector.detect()
            // An emulator counts only with a positive score, and its name is added only when it is
            // non-null.
            if (emulator != null && emulator.emulatorScore > 0) {
                findings += "emulator"
                emulator.emulatorName?.let { findings += it }
            }
        }
        return findings
    }

    /**
     * An entry beginning with "/" is a file path; any other entry is looked up as a package name.
     */
    private fun isPresent(entry: String): Boolean = if (entry.startsWith("/")) {
        File(entry).exists()
    } else try {
        context.packageManager.getPackageInfo(entry, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        private const val ROOT_LIST_KEY = "rootSigList"
        private const val ROOT_LIST_VERSION_KEY = "rootSigListVersion"
        const val NOT_COMPROMISED = "NOT_COMPROMISED"
        const val NO_REASON = "NONE"
    }
}
