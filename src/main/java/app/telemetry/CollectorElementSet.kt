package app.telemetry

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/** Supplies the value of each element of a schema-built report. */
interface CollectorElementSet {
    fun <TElement> getElement(schema: ElementSchema<TElement>): TElement
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Any?.cast(): T = this as T

/** A collected value as a JSON element. */
internal val Any.jsonModel: JsonElement
    get() = when (this) {
        is JsonElement -> this
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        else -> JsonPrimitive(toString())
    }
