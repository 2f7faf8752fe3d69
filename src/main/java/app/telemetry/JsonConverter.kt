/*
 * Converts values to JSON text with one shared Gson, and into kotlinx.serialization JsonArray and
 * JsonObject trees. toJsonArray and toJsonObject return existing trees unchanged and parse strings
 * directly. Anything else is first serialized with toJson and then parsed with the default Json.
 */
package app.telemetry

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belnevio.sse.models.IApplicationObject
import java.lang.reflect.Type
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class JsonConverter {

    val json: Json = Json

    companion object {
        /**
         * Built once and shared by every instance. Nulls are written rather than dropped, and HTML
         * characters are not escaped.
         */
        private val sharedGson: Gson = GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .registerTypeAdapter(IApplicationObject::class.java, GenericJsonSerializer<IApplicationObject>())
            .registerTypeAdapter(JsonElement::class.java, GsonJsonElementSerializer())
            .create()
    }

    val gson: Gson = sharedGson

    fun <T> toJson(obj: T, typeOfSrc: Type? = null): String {
        // When typeOfSrc is given, Gson uses that declared type instead of the object's runtime
        // class.
        return if (typeOfSrc != null) gson.toJson(obj, typeOfSrc) else gson.toJson(obj)
    }

    fun <T> fromJson(json: String, type: Type): T {
        return gson.fromJson<T>(json, type)
    }

    fun toJsonArray(input: Any): JsonArray {
        return when (input) {
            is JsonArray   -> input
            is JsonElement -> JsonArray(listOf(input))

            is List<*> -> JsonArray(input.map {
                // Each element is converted on its own. A String element is parsed as JSON text,
                // so it must already be valid JSON.
                if (it is JsonElement) {
                    it
                } else {
                    val s = if (it is String) it else toJson(it)
                    json.decodeFromString<JsonElement>(s)
                }
            })

            else       -> {
                val s = if (input is String) input else toJson(input)
                json.decodeFromString<JsonArray>(s)
            }
        }
    }

    fun toJsonObject(input: Any): JsonObject {
        return when (input) {
            is JsonObject -> input
            else          -> {
                val s = if (input is String) input else toJson(input)
                json.decodeFromString<JsonObject>(s)
            }
        }
    }
}
