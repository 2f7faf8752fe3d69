/*
 * Fills a JSON array with one permission-status object per permission the provider lists, in that
 * order.
 */
package app.telemetry

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject

class JsonArrayFiller(
    private val service: PermissionsProvider,
) : (JsonArrayBuilder) -> Unit {

    override fun invoke(builder: JsonArrayBuilder) {
        for (id in service.permissions) {
            builder.addJsonObject(PermissionStatusJson(id, service))
        }
    }
}
