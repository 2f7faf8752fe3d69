package app.telemetry

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.add

/** Writes the attributes of a failure group in sorted order. */
class SortedJsonArrayBuilder(private val group: FailureGroup) : (JsonArrayBuilder) -> Unit {
    override fun invoke(builder: JsonArrayBuilder) {
        group.attributes.sorted().forEach { builder.add(it) }
    }
}
