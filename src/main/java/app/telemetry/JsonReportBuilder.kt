package app.telemetry

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray

class JsonReportBuilder(
    private val appContext: Context,
    private val serializeFailures: Boolean = false
) {
    companion object {
        private val json = Json(builderAction = PrettyJsonConfig)
    }

    private val cache: PairMap<String, Marker> = mapOfPairs()

    suspend fun buildReport(
        collect: suspend (AttributeCollector2) -> Unit
    ): JsonObject = buildJsonObject {
        val collector = AttributeCollector2(this@JsonReportBuilder, this, cache.toPairMap())

        collect(collector)

        // Off by default, so reports carry no "failures" key unless requested.
        if (serializeFailures) {
            addFailures(builder = this, failures = collector.issues)
        }
    }

    private fun addFailures(builder: JsonObjectBuilder, failures: List<AttributeFailure>) {
        val groups = ArrayList<FailureGroup>()

        // Failures with the same category and message share one group
        failures.forEach { failure ->
            val group = groups.firstOrNull {
                it.category == failure.category && it.message == failure.message
            } ?: FailureGroup(
                category = failure.category, message = failure.message
            ).also { groups.add(it) }

            group.items.add(failure.item())
        }

        // Written after collect returns, so failures recorded during collection are included.
        builder.putJsonArray("failures") {
            for (original in groups) {
                this.add(original.toJson())
            }
        }
    }
}
