package app.telemetry

import android.content.Context
import kotlinx.serialization.json.JsonArray

/** The SCREEN_INFO log: one report per display. */
class ScreenInfoProvider(
    val context: Context,
    private val datumResolver: DatumResolver,
) : SingleKeyProvider<JsonArray>(DeviceLogKeys.displayKey) {

    override suspend fun provide(): JsonArray {
        val displays = datumResolver.resolve(listOf(SensorFieldRegistry.displayInfo))
            .getOrThrow(SensorFieldRegistry.displayInfo)
        val reportBuilder = JsonReportBuilder(context)
        return JsonArray(displays.map { display -> reportBuilder.buildReport { collectDisplayAttributes(it, display, this) } })
    }

    companion object {
        /** The configuration value the user interface style is read from. */
        fun uiStyleKey(): String = "ui_mode"
    }
}
