/*
 * Converts lists to and from JSON array text with kotlinx.serialization, passing each element
 * through a JsonElement, and adds a builder extension that stores a string list as a JSON array.
 */
package app.telemetry

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.jsonObject

// Each array element is expected to be a JSON object.
fun <T> decodeList(json: Json, strategy: DeserializationStrategy<T>, s: String): List<T> =
    json.decodeFromString(JsonArray.serializer(), s).map { json.decodeFromJsonElement(strategy, it.jsonObject) }

/**
 * Each element is encoded separately into a JsonArray before the array is turned into text, so an
 * empty iterable gives "[]".
 */
fun <T> encodeList(json: Json, strategy: SerializationStrategy<T>, iterable: Iterable<T>): String =
    buildJsonArray { iterable.forEach { add(json.encodeToJsonElement(strategy, it)) } }.let { json.encodeToString(JsonArray.serializer(), it) }

inline fun JsonObjectBuilder.putStringList(key: String, values: Iterable<String>) =
    put(key, buildJsonArray { values.forEach { add(JsonPrimitive(it)) } })
