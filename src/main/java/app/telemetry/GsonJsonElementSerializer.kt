/*
 * Converts kotlinx.serialization JSON trees into Gson trees, so Gson can write them wherever this
 * serializer is registered. Objects and arrays go through their JSON text, while primitives are
 * sorted by regex on their raw content.
 */
package app.telemetry

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Translates kotlinx.serialization JsonElement objects into Gson JsonElement objects.
 */
class GsonJsonElementSerializer : JsonSerializer<kotlinx.serialization.json.JsonElement> {

    private val gson = Gson()

    /**
     * This is tried only after the boolean and integer checks fail, so it catches signed,
     * fractional and exponent forms.
     */
    private val decimalPattern = Regex("[\\-0-9]*.[\\-+0-9eE]*")

    private val integerPattern = Regex("[0-9]*")

    private val booleanPattern = Regex("(true|false)")

    override fun serialize(
        src: kotlinx.serialization.json.JsonElement,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        return when (src) {
            is kotlinx.serialization.json.JsonNull -> com.google.gson.JsonNull.INSTANCE
            is kotlinx.serialization.json.JsonObject ->
                gson.fromJson(src.toString(), com.google.gson.JsonObject::class.java)

            is kotlinx.serialization.json.JsonArray ->
                gson.fromJson(src.toString(), com.google.gson.JsonArray::class.java)

            is kotlinx.serialization.json.JsonPrimitive -> when {
                // This is checked first, so a quoted "true" or "42" stays a string and does not
                // become a boolean or number.
                src.isString -> com.google.gson.JsonPrimitive(src.content)
                src.content.matches(booleanPattern) -> com.google.gson.JsonPrimitive(
                    src.content == "true",
                )

                // For example, an unquoted 42 becomes a Long primitive, but -42 does not match
                // because the pattern has no sign, so it falls through to the next branch.
                src.content.matches(integerPattern) -> com.google.gson.JsonPrimitive(src.content.toLong())
                // Other numeric-looking content, exponent forms included, is left for Gson to parse
                // into a primitive.
                src.content.matches(decimalPattern) ->
                    gson.fromJson(src.content, com.google.gson.JsonPrimitive::class.java)

                else -> {
                    // Content that matches no pattern is still kept as a string primitive.
                    LogDispatcher.warnFormat("JSON primitive type not recognized. Resulting serialized JSON may be incorrect.")
                    com.google.gson.JsonPrimitive(src.content)
                }
            }

            // This should be unreachable. All JsonElement values should be one of the 4 types above
            else -> gson.fromJson(src.toString(), JsonElement::class.java)
        }
    }
}
