/*
 * Logs which collector's capture failed along with the error, then returns an empty JsonArray in
 * place of the captured data.
 */
package app.telemetry

import kotlinx.serialization.json.JsonArray

class CaptureErrorMapper(private val collector: ClientLogType) : (DetectionResult) -> JsonArray {
    override fun invoke(err: DetectionResult): JsonArray {
        LogDispatcher.errorFormat("${collector.name} capture failed: $err")
        return JsonArray(emptyList())
    }
}
