/*
 * Builds JSON reports in one of two ways: a caller fills in attributes through an
 * AttributeCollector, or one entry is written per schema key from a CollectorElementSet. In the
 * first way, the collector writes into the same builder that is returned and receives a pair map
 * made from the cached markers. When serializeFailures is set, the failures it recorded are
 * grouped and appended as a "failures" array once collection has finished.
 */
package app.telemetry

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class JsonReportBuilder(
    private val appContext: Context,
    private val serializeFailures: Boolean = false
) {
    companion object {
        private val json = Json(builderAction = PrettyJsonConfig)
    }

    /**
     * Kept for the builder's lifetime and read again each time buildReport runs.
     */
    private val cache: MutableMultimap<String, Marker> = mapOfPairs()

    suspend fun buildReport(
        collect: suspend (AttributeCollector) -> Unit
    ): JsonObject = buildJsonObject {
        val collector = AttributeCollector(this@JsonReportBuilder, this, cache.toPairMap())

        collect(collector)

        // This runs only after collect returns, so failures recorded during collection are
        // included.
        if (serializeFailures) {
            addFailures(builder = this, failures = collector.issues)
        }
    }

    /** Builds a report with one entry per element of [SchemaKeys]; null values are left out. */
    suspend fun collect(elements: suspend () -> CollectorElementSet): JsonObject {
        val set = elements()
        return buildJsonObject {
            for (schema in SchemaKeys.instance.elements) {
                when (val value = set.getElement(schema)) {
                    null -> Unit
                    is DataPartitionInfo -> putJsonObject(schema.token) {
                        put("dir_creation_timestamp", value.dirCreationTimestamp)
                        put("dir_update_timestamp", value.dirUpdateTimestamp)
                    }
                    else -> put(schema.token, value.jsonModel)
                }
            }
        }
    }

    private fun addFailures(builder: JsonObjectBuilder, failures: List<AttributeFailure>) {
        val groups = ArrayList<FailureGroup>()
        val attributes = mutableMapOf<FailureGroup, MutableList<String>>()

        // Failures with the same category and message share one group
        failures.forEach { failure ->
            val group = groups.firstOrNull {
                it.category == failure.category && it.cause == failure.message
            } ?: FailureGroup(
                category = failure.category, cause = failure.message
            ).also { groups.add(it) }

            attributes.getOrPut(group) { mutableListOf() }.add(failure.attribute)
        }

        // Each group gets the attribute names gathered for it, so two failures with the same
        // category and message produce one entry that lists both attributes.
        builder.putJsonArray("failures", JsonItemsLambda(groups.map { it.copy(attributes = attributes.getValue(it)) }))
    }
}
