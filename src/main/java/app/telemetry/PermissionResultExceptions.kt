package app.telemetry

/**
 * Both permissions are read once, when this object is first accessed.
 */
internal object PermissionResultExceptions {
  val primaryHolder = ResultException(PhonePermissions.phoneStatePermission)
  val secondaryHolder = ResultException(PhonePermissions.cellInfoPermission)
}
