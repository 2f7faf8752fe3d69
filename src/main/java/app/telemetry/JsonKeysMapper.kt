/*
 * Maps a JSON object to its key strings by passing names() to ConfigRepository.keysOf.
 */
package app.telemetry

import org.json.JSONObject

class JsonKeysMapper(
    private val owner: ConfigRepository,
) : (JSONObject) -> Sequence<String> {
    override fun invoke(json: JSONObject): Sequence<String> = owner.keysOf(json.names())
}
