/*
 * Collects the DEVICE_INFO attributes in a fixed order through the provider's ROM detector,
 * getprop reader and settings reader. Each value is read separately, so one failure drops only its
 * own attribute.
 */
package app.telemetry

import android.os.Build
import android.provider.Settings
import kotlin.coroutines.Continuation

/**
 * Collects the DEVICE_INFO report: the build, the ROM, and the system properties and settings
 * that tell a debuggable device.
 */
class DeviceInfoAttributesLambda(
    private val provider: DeviceInfoProvider,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (AttributeCollector) -> Unit {
    /**
     * Each attribute is read when its line runs, in this order, one at a time.
     */
    override suspend fun invoke(collector: AttributeCollector) {
        collector.attribute("manufacturer") { Build.MANUFACTURER }
        collector.attribute("brand") { Build.BRAND }
        collector.attribute("model") { Build.MODEL }
        collector.attribute("device") { Build.DEVICE }
        collector.attribute("product") { Build.PRODUCT }
        collector.attribute("board") { Build.BOARD }
        collector.attribute("hardware") { Build.HARDWARE }
        collector.attribute("fingerprint") { Build.FINGERPRINT }
        collector.attribute("build_type") { Build.TYPE }
        collector.attribute("build_tags") { Build.TAGS }
        collector.attribute("os_version") { Build.VERSION.RELEASE }
        // Only api_level is an Int; the Build fields above are Strings.
        collector.attribute("api_level") { Build.VERSION.SDK_INT }
        collector.attribute("os_rom") { provider.osInfoService.detectRom() }
        // Each of these two properties starts its own getprop process, and an absent or empty
        // property gives null.
        collector.attribute("debuggable") { provider.getSystemProperty("ro.debuggable") }
        collector.attribute("secure") { provider.getSystemProperty("ro.secure") }
        collector.attribute("adb_enabled") { provider.settingsReader.getIntSetting(Settings.Global.ADB_ENABLED) }
        collector.attribute("development_settings_enabled") {
            provider.settingsReader.getIntSetting(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED)
        }
    }

    /** A value that fails to read is left out and recorded as the attribute's failure. */
    private inline fun AttributeCollector.attribute(name: String, read: () -> Any?) {
        // runCatching catches every Throwable from the read, so one failing attribute does not
        // stop the others.
        runCatching(read)
            .onSuccess { put(name, it) }
            .onFailure { logAttributeError(name, it) }
    }
}
