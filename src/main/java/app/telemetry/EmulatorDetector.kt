/*
 * Scores how strongly the running device looks like an emulator by adding points from many
 * independent probes of build properties, system files, the getprop listing, telephony values,
 * installed launchable packages, the Wi-Fi SSID and network interface names. checkAll runs the
 * probes in a fixed order and sums them, and getScore in the companion is the only outside way to
 * reach that sum. Probes that recognise a specific emulator also write emulatorType into the
 * shared emulatorData. Those writes only land after setEmulatorData has supplied a non-null
 * object, and when several probes match, the last one in checkAll's order decides the type.
 */
package app.telemetry

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import com.belnevio.MMEUtilities
import com.belnevio.sse.models.EmulatorData
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.util.Locale
import kotlinx.coroutines.coroutineScope

class EmulatorDetector(val context: Context) {

    /**
     * Shared result object that probes tag with an emulator type through safe calls. While it is
     * null, every probe still scores but records no type.
     */
    var emulatorData: EmulatorData? = null

    /**
     * Delegates to EmulatorCheckTask, passing this detector, and returns whatever its run yields.
     */
    suspend fun detect(): EmulatorData? {
        return EmulatorCheckTask(this).run()
    }

    /**
     * The substring tests overlap, so one product can score several points: a product containing
     * "google_sdk" also contains "sdk" and scores 2, and one containing "sdk_x86" scores 2 the
     * same way.
     */
    private fun checkProduct(): Int {
        var point = 0
        if (Build.PRODUCT.contains("arc")) {
            point++
        }
        if (Build.PRODUCT.contains("sdk")) {
            point++
        }
        if (Build.PRODUCT.contains("google_sdk")) {
            point++
        }
        if (Build.PRODUCT.contains("sdk_x86")) {
            point++
        }
        if (Build.PRODUCT.contains("vbox86")) {
            point++
        }
        if (Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox")) {
            emulatorData?.emulatorType = EmulatorData.EmulatorType.NOX_PLAYER
            point++
        }
        return point
    }

    private fun checkBrand(): Int {
        var point = 0
        if (Build.BRAND.contains("chromium")) {
            point++
        }
        if (Build.BRAND.startsWith("generic")) {
            point++
        }
        return point
    }

    /**
     * Scores at most 1 however many lines match. useLines closes the file, and any stops at the
     * first matching line. Any Throwable, including a read failure, leaves the score at 0.
     */
    private fun checkCpuInfo(): Int {
        var point = 0
        try {
            val cpuInfoFile = File("/proc/cpuinfo")
            if (cpuInfoFile.exists()) {
                val isEmulatorCpu = cpuInfoFile.useLines { lines ->
                    lines.any { line ->
                        line.contains("Virtual CPU") || line.contains("VirtualBox") ||
                            line.contains("QEMU Virtual CPU") || line.contains("VMware") ||
                            line.contains("KVM") || line.contains("Hyper-V") ||
                                line.contains("Parallels")
                    }
                }
                if (isEmulatorCpu) {
                    point++
                }
            }
        } catch (e: Throwable) {
            // Ignored
        }
        return point
    }

    private fun checkBoard(): Int {
        var point = 0
        if (Build.BOARD.lowercase(Locale.getDefault()).contains("nox")) {
            emulatorData?.emulatorType = EmulatorData.EmulatorType.NOX_PLAYER
            point++
        }
        return point
    }

    private fun checkBootloader(): Int {
        var point = 0
        if (Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("nox")) {
            emulatorData?.emulatorType = EmulatorData.EmulatorType.NOX_PLAYER
            point++
        }
        return point
    }

    private fun checkDeviceName(): Int {
        var point = 0
        if (Build.DEVICE.startsWith("generic")) {
            point++
        }
        return point
    }

    /**
     * Each listed marker file that exists adds a point and tags NOX_PLAYER. The relative paths
     * resolve against the process working directory. An exception keeps the points counted before
     * it.
     */
    private fun checkQemuFiles(): Int {
        var point = 0
        try {
            if (File("/sys/qemu_trace").exists()) {
                point++
            }
            // Every standard kernel exposes this sysctl, so only its absence points at an emulator.
            val tcpSyncCookies = File("/proc/sys/net/ipv4/tcp_syncookies")
            if (!tcpSyncCookies.exists()) {
                point++
            }
            val runningFiles = arrayOf(
                "fstab.nox",
                "init.nox.rc",
                "ueventd.nox.rc",
                "storage/emulated/0/Android/data/com.estrongs.android.pop/recomm/setting.download.tmp.tmp"
            )
            for (file in runningFiles) {
                val qemuFile = File(file)
                if (qemuFile.exists()) {
                    emulatorData?.emulatorType = EmulatorData.EmulatorType.NOX_PLAYER
                    point++
                }
            }
        } catch (ex: Exception) {
            ex.logException()
        }
        return point
    }

    /**
     * The three prefixes exclude one another, so this returns 0 or 1.
     */
    private fun checkFingerprint(): Int {
        var point = 0
        if (Build.FINGERPRINT.startsWith("generic")) {
            point++
        }
        if (Build.FINGERPRINT.startsWith("unknown")) {
            point++
        }
        if (Build.FINGERPRINT.startsWith("chromium")) {
            point++
        }
        return point
    }

    /**
     * A null or empty radio version scores 1. checkAll only calls this once other probes have
     * already scored.
     */
    private fun checkRadioVersion(): Int {
        var point = 0
        if (Build.getRadioVersion().isNullOrEmpty()) {
            point++
        }
        return point
    }

    /**
     * Adds one point per interface whose name contains "eth0", so a list holding only "eth0"
     * scores 1. A failure while listing interfaces keeps the count reached so far.
     */
    private fun checkNetworkInterfaces(): Int {
        var point = 0
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (networkInterface.name.contains("eth0")) {
                    point++
                }
            }
        } catch (ex: Exception) {
            // Ignored
        }
        return point
    }

    /**
     * The Build.HARDWARE tests sit after exec inside the same try, so if getprop cannot be started
     * they are skipped as well and the method returns 0.
     */
    private fun checkGetprop(): Int {
        var point = 0
        var reader: BufferedReader? = null
        try {
            val process: Process = Runtime.getRuntime().exec("getprop")
            reader = BufferedReader(
                InputStreamReader(
                    process.inputStream
                )
            )
            if (Build.HARDWARE.contains("goldfish")) {
                point++
            }
            if (Build.HARDWARE.contains("vbox86")) {
                point++
            }
            if (Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox")) {
                emulatorData?.emulatorType = EmulatorData.EmulatorType.NOX_PLAYER
                point++
            }
            // Reads the getprop output line by line, normally in the form "[key]: [value]". The
            // branches form an else-if chain, so each line scores through its first matching
            // branch only.
            while (true) {
                val line = reader.readLine() ?: break
                if (line.contains("qemu.hw.mainkeys") || line.contains("net.eth0.dns1") ||
                    line.contains("init.svc.console") || line.contains("ro.radio.use-ppp")
                ) {
                    point++
                } else if (line.uppercase(Locale.ENGLISH).contains("GENYMOTION") ||
                    line.uppercase(Locale.ENGLISH).contains("GENYD")
                ) {
                    emulatorData?.emulatorType = EmulatorData.EmulatorType.GENYMOTION
                    point++
                } else if (line.contains("rild.libpath")) {
                    if (line.contains("/system/lib/libreference-ril.so")) {
                        point++
                    }
                } else if (line.contains("ro.hardware")) {
                    if (line.uppercase(Locale.ENGLISH).contains("GOLDFISH")) {
                        point++
                    }
                } else if (line.contains("ro.build.type")) {
                    if (line.contains("userdebug")) {
                        point++
                    }
                    if (line.contains("eng")) {
                        point++
                    }
                }
            }
            // The reader is closed here and again in finally. The second close covers the paths
            // where an exception skips this block.
            try {
                reader.close()
            } catch (ex: IOException) {
                ex.logException()
            }
            try {
                process.destroy()
            } catch (ex: Exception) {
                // Ignored
            }
        } catch (ex: Exception) {
            // Ignored
        } finally {
            try {
                reader?.close()
            } catch (ex: IOException) {
                ex.logException()
            }
        }
        return point
    }

    private fun checkManufacturer(): Int {
        var point = 0
        if (Build.MANUFACTURER.contains("Genymotion")) {
            emulatorData?.emulatorType = EmulatorData.EmulatorType.GENYMOTION
            point++
        }
        if (Build.MANUFACTURER.contains("chromium")) {
            point++
        }
        return point
    }

    private fun checkDeviceModel(): Int {
        var point = 0
        if (Build.MODEL.contains("google_sdk")) {
            point++
        }
        if (Build.MODEL.contains("Emulator")) {
            point++
        }
        if (Build.MODEL.contains("Android SDK built for x86") ||
            Build.MODEL.contains("sdk_gphone_x86")
        ) {
            emulatorData?.emulatorType = EmulatorData.EmulatorType.ANDROID_STUDIO
            point++
        }
        if (Build.MODEL.contains("Chrome")) {
            point++
        }
        if (Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x")) {
            point++
        }
        return point
    }

    /**
     * Runs only if either phone permission is granted. An exception thrown partway through, such
     * as a refused identifier read, returns the points counted up to that step.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun checkTelephony(): Int {
        var point = 0
        try {
            if (MMEUtilities.isPermissionEnabled(context, Manifest.permission.READ_PHONE_STATE) ||
                MMEUtilities.isPermissionEnabled(
                    context,
                    Manifest.permission.READ_PHONE_NUMBERS,
                )
            ) {
                val telephonyManager = context.getSystemService(
                    Context.TELEPHONY_SERVICE,
                ) as TelephonyManager

                // Device and subscriber ids are only checked below Android Q
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (telephonyManager.deviceId == "000000000000000") {
                        point++
                    }
                    if (telephonyManager.subscriberId == "310260000000000") {
                        point++
                    }
                }
                // The null-safe compare treats a missing line number or voicemail number as no
                // match, not as an error.
                if (telephonyManager.line1Number?.startsWith("155552155") == true) {
                    point++
                }
                if (telephonyManager.voiceMailNumber?.contains("15552175049") == true) {
                    point++
                }
            }
        } catch (ex: Exception) {
            // Ignored
        }
        return point
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun detectPackageName(): Int {
        var point = 0
        val emulatorPackages = listOf(
            "com.google.android.launcher.layouts.genymotion",
            "com.vphone.launcher",
            "com.bignox.app",
            "com.bignox.appcenter",
            "com.nox.mopen.app",
            "com.bluestacks",
            "com.bluestacks.home",
            "com.bluestacks.appmart",
            "com.bluestacks.gamepophome",
            "com.bluestacks.filemanager",
        )
        try {
            val packageManager = context.packageManager
            for (packageName in emulatorPackages) {
                // Packages with no launch intent are skipped before any query is made.
                val intent = packageManager.getLaunchIntentForPackage(packageName) ?: continue
                // From TIRAMISU on, the flags are passed through the ResolveInfoFlags overload.
                // Older versions take the plain int flag.
                val resolveInfoList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.queryIntentActivities(
                        intent,
                        PackageManager.ResolveInfoFlags.of(
                            PackageManager.MATCH_DEFAULT_ONLY.toLong(),
                        ),
                    )
                } else {
                    packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY,
                    )
                }
                if (resolveInfoList.isNotEmpty()) {
                    point++
                    when {
                        packageName.contains("genymotion") -> {
                            emulatorData?.emulatorType = EmulatorData.EmulatorType.GENYMOTION
                        }
                        packageName.contains("com.vphone.launcher") || packageName.contains("nox") -> {
                            emulatorData?.emulatorType = EmulatorData.EmulatorType.NOX_PLAYER
                        }
                        packageName.contains("bluestacks") -> {
                            emulatorData?.emulatorType = EmulatorData.EmulatorType.BLUE_STACKS
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Ignored
        }
        return point
    }

    /**
     * Requires ACCESS_WIFI_STATE, and without it the method scores 0. The SSID is compared exactly
     * as connectionInfo returns it, and for UTF-8 names that value is wrapped in double quotes, so
     * the first comparison includes them.
     */
    private fun checkWifi(): Int {
        var flag = 0
        if (MMEUtilities.isPermissionEnabled(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                val wifiManager: WifiManager? = context.applicationContext?.getSystemService(
                    Context.WIFI_SERVICE,
                ) as? WifiManager
                val ssid = wifiManager?.connectionInfo?.ssid

                if (ssid == "\"BlueStacks\"") {
                    emulatorData?.emulatorType = EmulatorData.EmulatorType.BLUE_STACKS
                    flag++
                }
                if (ssid == "dream2lte8C85902C224B0000") {
                    emulatorData?.emulatorType = EmulatorData.EmulatorType.NOX_PLAYER
                    flag++
                }
            } catch (ex: Exception) {
                ex.logException()
            }
        }
        return flag
    }

    /**
     * The probe order sets which emulatorType survives, because later probes overwrite earlier
     * ones: checkWifi runs last and overrides a type set by detectPackageName. If an exception
     * reaches this level, the whole score becomes -1.
     */
    private fun checkAll(): Int {
        var point = 0
        try {
            point += checkQemuFiles()
            point += checkNetworkInterfaces()
            point += checkFingerprint()
            point += checkDeviceModel()
            point += checkProduct()
            point += checkBrand()
            point += checkBoard()
            point += checkBootloader()
            point += checkDeviceName()
            point += checkManufacturer()
            point += checkGetprop()
            point += checkTelephony()
            point += detectPackageName()
            point += checkWifi()
            // Radio and CPU probes only add to a score that is already above zero. A device
            // scoring 0 on every earlier probe returns 0 without them, while one scoring 2 can
            // reach 4.
            if (point > 0) {
                point += checkRadioVersion()
                point += checkCpuInfo()
            }
        } catch (ex: Exception) {
            point = -1
        }
        return point
    }

    companion object {
        /**
         * Exposes the private checkAll sum. Call setEmulatorData first if the detected type should
         * be recorded.
         */
        fun getScore(emulatorDetector: EmulatorDetector) = emulatorDetector.checkAll()

        /**
         * Set EmulatorData object
         *
         * @param emulatorData EmulatorData
         */
        fun setEmulatorData(emulatorDetector: EmulatorDetector, emulatorData: EmulatorData?) {
            // Replaces the object that later probes tag. Passing null makes the following runs
            // score without recording a type.
            emulatorDetector.emulatorData = emulatorData
        }
    }
}
