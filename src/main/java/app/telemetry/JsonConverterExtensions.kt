/*
 * Passes the reified type argument's Java class on to JsonConverter.fromJson.
 */
package app.telemetry

inline fun <reified T> JsonConverter.fromJson(jsonString: String): T = fromJson(jsonString, T::class.java)
