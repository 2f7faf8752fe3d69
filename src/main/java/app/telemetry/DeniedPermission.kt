/*
 * A detection result naming the denied permission, which also appears in its string form.
 */
package app.telemetry

class DeniedPermission(val permission: String) : DetectionResult {
	fun permissionName() = permission
	override fun toString() = "Permission denied: $permission"
}
