/*
 * Fills a JSON object builder from a FailureGroup: first an attributes array built by
 * SortedJsonArrayBuilder, then the category name and cause fields.
 */
package app.telemetry

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class ErrorReportBuilder(
    private val event: FailureGroup
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.putJsonArray("attributes", SortedJsonArrayBuilder(event))
        builder.put("category", event.category.name)
        builder.put("cause", event.cause)
    }
}
