package app.telemetry

/**
 * Both permissions are read once, when this object is first accessed.
 */
object PayloadHolders {
  val primaryHolder = ResultException(PhonePermissions.instance.getPhoneStatePermission())
  val secondaryHolder = ResultException(PhonePermissions.instance.getCellInfoPermission())
}
