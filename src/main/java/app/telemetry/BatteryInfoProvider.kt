package app.telemetry

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray

/**
 * A provider for battery information.
 */
class BatteryInfoProvider(private val appContext: Context) :
    SingleKeyProvider<JsonArray>(DeviceLogKeys.batteryLogKey) {

    /**
     * Converts the battery extras to JSON.
     */
    private val reader: JsonReportBuilder = JsonReportBuilder(appContext, false)

    /**
     * Retrieves the device's battery info as a JSON array.
     *
     * @return The battery info, in a JsonArray.
     */
    override suspend fun provide(): JsonArray  {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver registers nothing and returns the current sticky ACTION_BATTERY_CHANGED
        // intent, or null.
        val batteryStatus = appContext.registerReceiver(null, ifilter)
        val bundle = batteryStatus?.extras
        val batteryInfo = bundle?.let {
            val input = BatteryAttributesLambda(it, null)
            reader.buildReport(input)
        }
        // Empty array when no intent or extras exist; otherwise exactly one element.
        return buildJsonArray {
            batteryInfo?.let {
                add(it)
            }
        }
    }
}
