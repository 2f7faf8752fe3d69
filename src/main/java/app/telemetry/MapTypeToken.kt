/*
 * Keeps the Map<String, Any> type at runtime for Gson deserialization.
 */
package app.telemetry

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, Any>>()
