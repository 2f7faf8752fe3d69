package app.telemetry

import kotlin.jvm.internal.Lambda

import org.json.JSONObject

/**
 * Empty JSON gives keysOf a null argument, because JSONObject.names() returns null when there are
 * no keys.
 */
class JsonKeysLambda(val repository: ConfigRepository) : Lambda<Sequence<String>>(1), Function1<JSONObject, Sequence<String>> {
    override fun invoke(json: JSONObject): Sequence<String> {
        return repository.keysOf(json.names())
    }
}
