/*
 * Json builder block that turns on pretty printing and leaves every other setting at its default.
 */
package app.telemetry

import kotlinx.serialization.json.JsonBuilder

object PrettyJsonConfig : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        builder.prettyPrint = true
    }
}
