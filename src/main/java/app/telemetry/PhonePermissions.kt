package app.telemetry

import android.Manifest
import com.belnevio.MMEConstants

/**
 * Shared detection results for the phone-state permission, its disclosure, cell info and telephony
 * checks.
 */
object PhonePermissions {
    val phoneStatePermission = DetectionResult.permission(Manifest.permission.READ_PHONE_STATE)
    val phoneStateDisclosure = DetectionResult.disclosure(MMEConstants.DISCLOSURES.PHONE_STATE)
    val cellInfoPermission = DetectionResult.cellInfo()
    val cellInfoPermissionAlt = DetectionResult.cellInfo()
    val telephonyPermission = DetectionResult.telephony()
}
