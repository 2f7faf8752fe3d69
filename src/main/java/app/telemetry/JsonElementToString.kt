/*
 * Turns a Gson JsonElement into text via asString, which throws for JSON objects.
 */
package app.telemetry

import com.google.gson.JsonElement

internal object JsonElementToString : Function1<JsonElement, CharSequence> {
    override fun invoke(element: JsonElement): CharSequence {
        return element.asString
    }
}
