/*
 * Supplies device attributes as a one-element JSON array under a single log key, and reads Android
 * system properties by running getprop. provide() asks the report builder for a report, casts it
 * to JsonObject and wraps it in the array. getSystemProperty() starts a new getprop process on
 * every call and keeps only the bracketed key/value lines for the requested name.
 */
package app.telemetry

import android.content.Context
import java.io.InputStream
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

class DeviceInfoProvider(
    private val appContext: Context,
    internal val osInfoService: RomDetector
) : SingleKeyProvider<JsonArray>(DeviceLogKeys.deviceInfo) {

    private val jsonReportBuilder = JsonReportBuilder(appContext, false)
    internal val settingsReader = SettingsReader(appContext)

    companion object {
        val minApiRange: ApiLevelRange = ApiLevelRange(28)
        val maxApiRange: ApiLevelRange = ApiLevelRange(maxApi = 30)
    }

    internal fun getSystemProperty(name: String): String? {
        val result = readProps(setOf(name))
        return result[name]
    }

    // Parses the output of `getprop` into a property map.
    private fun readProps(keys: Set<String>? = null): Map<String, String> {
        val propertyLineRegex = Regex("""\[(.+?)]: \[(.+?)]""")
        val process = Runtime.getRuntime().exec("getprop")
        try {
            return process.inputStream.use { input ->
                input.parseLinesToMap(
                    lineSelector = ParsedLinesToMap(
                        keys = keys,
                        pattern = propertyLineRegex
                    )
                )
            }
        } finally {
            // destroy sits in finally so the getprop process is released even when reading or
            // parsing throws.
            process.destroy()
        }
    }

    override suspend fun provide(): JsonArray {
        // The cast throws ClassCastException if the builder returns anything other than a
        // JsonObject.
        val json = jsonReportBuilder.buildReport(
            DeviceInfoAttributesLambda(this, null)
        ) as JsonObject
        return JsonArray(listOf(json))
    }

}

private fun InputStream.parseLinesToMap(lineSelector: (Sequence<String>) -> Map<String, String>): Map<String, String> =
    bufferedReader().useLines(lineSelector)
