package app.telemetry

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject

internal class JsonItemsLambda(private val items: List<FailureGroup>) : (JsonArrayBuilder) -> Unit {

    override fun invoke(builder: JsonArrayBuilder) {
        // Sorts by key, breaking ties by the four components joined with "|", for a repeatable
        // order.
        items
            .sortedWith(compareBy({ it.key }, { (A, B, C, D) -> "${A}|${B}|${C}|${D}" }))
            .forEach { builder.addJsonObject(ErrorReportBuilder(it)) }
    }
}
