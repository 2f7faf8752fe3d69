/*
 * Lazily yields each element of the wrapped JSONArray as a string, in order.
 */
package app.telemetry

import org.json.JSONArray

class JsonArrayStringSequence(private val jsonArray: JSONArray) {
    fun strings(): Sequence<String> = sequence {
        for (i in 0 until jsonArray.length()) {
            yield(jsonArray.getString(i))
        }
    }
}
