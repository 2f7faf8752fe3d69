package app.telemetry

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

// Builds a JSON object from the attributes written by the block. Failures collected by the
// writer go into a "failures" array, which is left out when there are none.
class CursorJsonBuilder(val cursor: DatumMap) {
    fun build(block: AttributeWriter.() -> Unit): JsonObject {
        return buildJsonObject {
            // The writer writes straight into the object being built.
            val contributor = AttributeWriter(this@CursorJsonBuilder, this)
            contributor.block()
            // Checked only after the block finishes, so every recorded failure is included and
            // "failures" comes after the attributes.
            if (contributor.pending.isNotEmpty()) {
                putJsonArray("failures") {
                    for (p in contributor.pending) {
                        add(buildJsonObject(ErrorJsonBuilder(p)))
                    }
                }
            }
        }
    }
}
