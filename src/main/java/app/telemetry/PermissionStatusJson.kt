/*
 * Adds a permission's name and the hasPermission result from the status provider's appContext to a
 * JSON object being built.
 */
package app.telemetry

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

class PermissionStatusJson(private val permission: String, private val status: PermissionsProvider) :
    (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.put("permission", permission)
        builder.put("is_granted", status.appContext.hasPermission(permission))
    }
}
