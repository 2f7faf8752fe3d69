package app.telemetry

import android.Manifest
import com.belnevio.MMEConstants

/**
 * Shared detection results for the phone-state permission, its disclosure, cell info and telephony
 * checks.
 */
object PhonePermissions {
    val phoneStatePermission = ResultFactory.ofPermission(Manifest.permission.READ_PHONE_STATE)
    val phoneStateDisclosure = ResultFactory.ofDisclosure(MMEConstants.DISCLOSURES.PHONE_STATE)
    val cellInfoPermission = ResultFactory.ofPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    val cellInfoPermissionAlt = ResultFactory.ofPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    val telephonyPermission = ResultFactory.unsupportedSource()
}
