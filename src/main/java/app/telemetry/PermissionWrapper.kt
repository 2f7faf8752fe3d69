package app.telemetry

/**
 * Marks an element as a permission request, holding the requested permission.
 */
class PermissionWrapper(val permission: String) : RequestElement
