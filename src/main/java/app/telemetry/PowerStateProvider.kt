/*
 * Reports the device's power state under the device-state log key, as a JSON array holding exactly
 * one object. That object holds thermal status, location power-save mode and the power-save,
 * interactive and idle flags, all read from PowerManager. The two mode fields become constant-name
 * strings, and each is null below the API level that introduced it. When PowerManager cannot be
 * obtained, the same five keys are still written, holding null or false, so consumers always see
 * one shape.
 */
package app.telemetry

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class PowerStateProvider(appContext: Context) : SingleKeyProvider<JsonArray>(DeviceLogKeys.keyDeviceStateLog) {
    private val context: Context = appContext
    override suspend fun provide(): JsonArray {
        // This is null if the service is unavailable, and the elvis branch below then builds the
        // fallback object.
        val powerManager: PowerManager? = ContextCompat.getSystemService(context, PowerManager::class.java)

        return JsonArray(
            listOf(
                powerManager?.let { pm ->
                    buildJsonObject {
                        put("thermal_status", getThermalStatus(pm))
                        put("location_power_save_mode", getLocationSaveMode(pm))
                        put("is_power_save_mode", pm.isPowerSaveMode)
                        put("is_interactive", pm.isInteractive)
                        put("is_device_idle", pm.isDeviceIdleMode)
                    }
                } ?: buildJsonObject {
                    // In the fallback, the mode fields are JSON null while the three flags report
                    // false rather than being left out.
                    put("thermal_status", JsonNull)
                    put("location_power_save_mode", JsonNull)
                    put("is_power_save_mode", false)
                    put("is_interactive", false)
                    put("is_device_idle", false)
                }
            )
        )
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private fun getThermalStatus(pm: PowerManager): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        // Maps the status int to its constant's name, for example THERMAL_STATUS_SEVERE becomes
        // "THERMAL_STATUS_SEVERE". Any value not listed, including THERMAL_STATUS_NONE itself,
        // falls to "THERMAL_STATUS_NONE".
        return when (pm.currentThermalStatus) {
            PowerManager.THERMAL_STATUS_LIGHT -> "THERMAL_STATUS_LIGHT"
            PowerManager.THERMAL_STATUS_MODERATE -> "THERMAL_STATUS_MODERATE"
            PowerManager.THERMAL_STATUS_SEVERE -> "THERMAL_STATUS_SEVERE"
            PowerManager.THERMAL_STATUS_CRITICAL -> "THERMAL_STATUS_CRITICAL"
            PowerManager.THERMAL_STATUS_EMERGENCY -> "THERMAL_STATUS_EMERGENCY"
            PowerManager.THERMAL_STATUS_SHUTDOWN -> "THERMAL_STATUS_SHUTDOWN"
            else -> "THERMAL_STATUS_NONE"
        }
    }

    /**
     * The same guard as the thermal status, but for P (API 28). Below that level it returns null.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private fun getLocationSaveMode(pm: PowerManager): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null
        // Any mode not listed, including LOCATION_MODE_NO_CHANGE, falls to
        // "LOCATION_MODE_NO_CHANGE".
        return when (pm.locationPowerSaveMode) {
            PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF -> "LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF"
            PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF -> "LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF"
            PowerManager.LOCATION_MODE_FOREGROUND_ONLY -> "LOCATION_MODE_FOREGROUND_ONLY"
            PowerManager.LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF -> "LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF"
            else -> "LOCATION_MODE_NO_CHANGE"
        }
    }

}
