/*
 * Reports the real metrics and rotation of every display that DisplayManager lists.
 */
package app.telemetry

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics

/** Serves the metrics and rotation of each display. */
class DisplayProvider(private val context: Context) : CheckProvider {
    override val checks: List<DataIdentifier<*>> = listOf(SensorFieldRegistry.displayInfo)

    override suspend fun fetch(id: DataIdentifier<*>): Any? {
        // Every other id gives null.
        if (id != SensorFieldRegistry.displayInfo) return null
        val displayManager = context.getSystemServiceOrThrow<DisplayManager>()
        return displayManager.displays.map { display ->
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getRealMetrics(metrics)
            // One entry per display, in the order DisplayManager returns them.
            DisplayInfo(metrics, display.rotation)
        }
    }
}
