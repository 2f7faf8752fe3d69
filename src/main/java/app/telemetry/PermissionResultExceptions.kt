/*
 * Keeps shared result exceptions for the phone state and cell info permissions.
 */
package app.telemetry

internal object PermissionResultExceptions {
  val phoneStatePermission = ResultException(PhonePermissions.phoneStatePermission)
  val cellInfoPermission = ResultException(PhonePermissions.cellInfoPermission)
}
