/*
 * Adds KeyValueStore helpers that keep every value as a string. One read stores a computed
 * default, and a reader and writer pair passes values through the default kotlinx.serialization
 * Json.
 */
package app.telemetry

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * The default lambda runs only when the key is missing, and its result is saved for later reads.
 */
fun KeyValueStore.getStringOrDefault(key: String, defaultValue: () -> String): String {
    return getString(key)
        ?: defaultValue().also { putString(key, it) }
}

/**
 * Returns null when the key is absent.
 */
fun <T> KeyValueStore.getSerializable(
    key: String,
    strategy: DeserializationStrategy<T>,
): T? = getString(key)?.let { Json.decodeFromString(strategy, it) }

fun <T> KeyValueStore.putSerializable(
    key: String,
    value: T,
    strategy: SerializationStrategy<T>,
) {
    putString(key, Json.encodeToString(strategy, value))
}
