/*
 * Reads carrier and network details from TelephonyManager and checks whether phone-state access is
 * allowed. Both lazy values are computed on first read and then cached for the object's lifetime.
 * A permission granted later therefore does not change a networkTypeName already read.
 * ensurePhoneStateAccess throws when the runtime permission is missing, and otherwise when the
 * capabilities provider reports the phone-state disclosure denied.
 */
package app.telemetry

import android.Manifest
import android.content.Context
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import androidx.core.content.getSystemService
import com.belnevio.MMEConstants

class TelephonyReader(val telephonyProvider: TelephonyCapabilitiesProvider, appContext: Context) {

    val context = appContext
    /**
     * The safe cast leaves null when the service is absent, and both lazies below handle that
     * null.
     */
    val telephonyManager: TelephonyManager? = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    val telecomManager: TelecomManager? by lazy { context.getSystemService<TelecomManager>() }

    val carrierGroupId: String by lazy {
        // Only strictly above S (API 31) is the group id read. On S and below, or with no manager,
        // it is the empty string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            telephonyManager?.groupIdLevel1 ?: ""
        } else {
            ""
        }
    }
    /**
     * Holds the raw network-type int as a decimal string, for example 13 becomes "13". It is null
     * without READ_PHONE_STATE or without a manager.
     */
    val networkTypeName: String? by lazy {
        if (context.hasPermission(
                Manifest.permission.READ_PHONE_STATE
            ) && telephonyManager != null
        ) {
            (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                // Strictly above TIRAMISU the data network type is read; every lower version reads
                // networkType.
                telephonyManager.dataNetworkType
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                telephonyManager.networkType
            } else {
                telephonyManager.networkType
            }).let { it.toString() }
        } else {
            null
        }
    }

    fun ensurePhoneStateAccess() {
        if (!context.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            throw PermissionResultExceptions.phoneStatePermission
        }
        if (telephonyProvider.isDenied(MMEConstants.DISCLOSURES.PHONE_STATE)) {
            throw ResultException(PhonePermissions.phoneStateDisclosure)
        }
    }



}
