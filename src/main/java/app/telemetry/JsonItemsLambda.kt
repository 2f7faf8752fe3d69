package app.telemetry

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject

internal class JsonItemsLambda(private val items: List<FailureGroup>) : (JsonArrayBuilder) -> Unit {

    override fun invoke(builder: JsonArrayBuilder) {
        // Sorts by cause, breaking ties by category, for a repeatable order.
        items
            .sortedWith(compareBy(SortKeySelector, ValueSelector))
            .forEach { builder.addJsonObject(ErrorReportBuilder(it)) }
    }
}
