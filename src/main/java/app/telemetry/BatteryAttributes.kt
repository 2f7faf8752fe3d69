/*
 * Turns battery extras from a Bundle into named attributes on an AttributeCollector. Each
 * attribute is read in a fixed order through collectAttribute. There, findIssue can veto a name:
 * the issue is added to issues and the reader never runs. Otherwise the reader's result is stored
 * with put. A thrown exception is logged and passed to logAttributeError, so one failing attribute
 * does not stop the rest.
 */
package app.telemetry

import android.os.BatteryManager
import android.os.Bundle

suspend fun AttributeCollector.collectBatteryAttributes(extras: Bundle) {
    collectAttribute("health") {
        // A missing extra reads as -1, which matches no branch, so it reports
        // BATTERY_HEALTH_UNKNOWN just like an unlisted code.
        when (extras.getInt(BatteryManager.EXTRA_HEALTH, -1)) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "BATTERY_HEALTH_GOOD"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "BATTERY_HEALTH_OVERHEAT"
            BatteryManager.BATTERY_HEALTH_DEAD -> "BATTERY_HEALTH_DEAD"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "BATTERY_HEALTH_OVER_VOLTAGE"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "BATTERY_HEALTH_UNSPECIFIED_FAILURE"
            BatteryManager.BATTERY_HEALTH_COLD -> "BATTERY_HEALTH_COLD"
            else -> "BATTERY_HEALTH_UNKNOWN"
        }
    }

    // A missing extra yields 0 here, the same as a real reading of 0; the same holds for scale,
    // temperature and voltage.
    collectAttribute("level") { extras.getInt(BatteryManager.EXTRA_LEVEL, 0) }

    collectAttribute("plugged") {
        // A missing extra (-1) and any unlisted code both land on BATTERY_NOT_PLUGGED.
        when (extras.getInt(BatteryManager.EXTRA_PLUGGED, -1)) {
            BatteryManager.BATTERY_PLUGGED_AC -> "BATTERY_PLUGGED_AC"
            BatteryManager.BATTERY_PLUGGED_USB -> "BATTERY_PLUGGED_USB"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "BATTERY_PLUGGED_WIRELESS"
            BatteryManager.BATTERY_PLUGGED_DOCK -> "BATTERY_PLUGGED_DOCK"
            else -> "BATTERY_NOT_PLUGGED"
        }
    }

    collectAttribute("present") { extras.getBoolean(BatteryManager.EXTRA_PRESENT, false) }

    collectAttribute("scale") { extras.getInt(BatteryManager.EXTRA_SCALE, 0) }

    collectAttribute("status") {
        when (extras.getInt(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "BATTERY_STATUS_CHARGING"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "BATTERY_STATUS_DISCHARGING"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "BATTERY_STATUS_NOT_CHARGING"
            BatteryManager.BATTERY_STATUS_FULL -> "BATTERY_STATUS_FULL"
            else -> "BATTERY_STATUS_UNKNOWN"
        }
    }

    // getString returns null when the extra is absent, and that null is still stored under
    // "technology".
    collectAttribute("technology") { extras.getString(BatteryManager.EXTRA_TECHNOLOGY) }

    collectAttribute("temperature") { extras.getInt(BatteryManager.EXTRA_TEMPERATURE, 0) }

    collectAttribute("voltage") { extras.getInt(BatteryManager.EXTRA_VOLTAGE, 0) }
}

private fun AttributeCollector.collectAttribute(
    name: String,
    read: () -> Any?
) {
    // A non-null check result means the attribute is not collected; record the issue instead
    findIssue(name, emptyList())?.let {
        issues += it
        return
    }

    // Any exception from read is caught, so no value is put for that name.
    runCatching { read() }
        .onSuccess { putValue(name, it) }
        .onFailure {
            // Log errors while collecting attribute values
            LogDispatcher.warnFormat("Collection of attribute $name failed.")
            ProviderRegistry.debugThrowable(it)
            logAttributeError(name, it)
        }
}

private fun AttributeCollector.putValue(name: String, value: Any?) = put(name, value)
