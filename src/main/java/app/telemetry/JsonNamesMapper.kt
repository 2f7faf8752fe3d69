/*
 * Maps a JSONObject to a sequence of its key names, resolved through ConfigRepository.keysOf.
 */
package app.telemetry

import org.json.JSONObject

internal class JsonNamesMapper(private val keys: ConfigRepository) : Function1<JSONObject, Sequence<String>> {
    override operator fun invoke(obj: JSONObject): Sequence<String> {
        return this@JsonNamesMapper.keys.keysOf(obj.names())
    }
}
