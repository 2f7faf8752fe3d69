/*
 * Wraps a JSONArray as a lazy sequence that yields each element as a JSONObject, in index order.
 */
package app.telemetry

import org.json.JSONArray
import org.json.JSONObject

class JsonObjectSequence(private val jsonArray: JSONArray) {
    operator fun iterator(): Sequence<JSONObject> = sequence {
        val end = jsonArray.length()
        var idx = 0
        while (idx < end) {
            // getJSONObject throws JSONException when an element is not an object, which stops the
            // sequence there.
            val jsonObject = jsonArray.getJSONObject(idx)
            yield(jsonObject)
            ++idx
        }
    }
}
