/*
 * Gson serializer that serializes a value by its runtime class rather than the declared type, so
 * subtype fields are included.
 */
package app.telemetry

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class GenericJsonSerializer<T> : JsonSerializer<T> {

    override fun serialize(
        src: T?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src != null && context != null && typeOfSrc != null) {
            return context.serialize(src, src.javaClass)
        } else {
            // Any null argument yields JSON null.
            return JsonNull.INSTANCE
        }
    }
}
