/*
 * Reads seven global and two secure settings through SettingsReader. It returns them as a JSON
 * array holding a single object, keyed by snake-case names of the settings.
 */
package app.telemetry

import android.content.Context
import android.provider.Settings
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The SYSTEM_SETTINGS log: the settings that tell a device set up for debugging or automation. */
class SettingsSnapshotProvider(context: Context) : SingleKeyProvider<JsonArray>(DeviceLogKeys.systemSettings) {
    private val settings = SettingsReader(context)

    /**
     * A new snapshot is read on every call, and nothing is cached.
     */
    override suspend fun provide(): JsonArray = JsonArray(
        listOf(
            buildJsonObject {
                put("adb_enabled", settings.getBooleanSetting(Settings.Global.ADB_ENABLED))
                put("development_settings_enabled", settings.getBooleanSetting(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED))
                // Kept as an integer because this setting is a bit mask of power sources, not an
                // on/off flag.
                put("stay_on_while_plugged_in", settings.getIntSetting(Settings.Global.STAY_ON_WHILE_PLUGGED_IN))
                put("auto_time", settings.getBooleanSetting(Settings.Global.AUTO_TIME))
                put("auto_time_zone", settings.getBooleanSetting(Settings.Global.AUTO_TIME_ZONE))
                put("airplane_mode_on", settings.getBooleanSetting(Settings.Global.AIRPLANE_MODE_ON))
                put("always_finish_activities", settings.getBooleanSetting(Settings.Global.ALWAYS_FINISH_ACTIVITIES))
                // Read from Settings.Secure, unlike the global ones above. The raw string is kept,
                // which for accessibility services is a colon-separated list of component names.
                put("accessibility_services", settings.getSecureString(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES))
                put("default_input_method", settings.getSecureString(Settings.Secure.DEFAULT_INPUT_METHOD))
            },
        ),
    )
}
