/*
 * Writes a SnapshotFailure into a JSON object builder as two string fields: its attribute and the
 * text of its result.
 */
package app.telemetry

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

internal class ErrorJsonBuilder(
    private val error: SnapshotFailure
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(obj: JsonObjectBuilder) {

        obj.put("attribute", error.attribute)
        obj.put("cause", error.result.toString())
    }
}
