package app.telemetry

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.belnevio.MMEConstants

/** Serves the device's telephone numbers; needs the phone state permission and disclosure. */
class PhoneNumberProvider(private val context: Context, disclosureService: DisclosureHolder) : CheckProvider {
    private val disclosure = DisclosureManager(
        context, disclosureService,
        names = listOf(Manifest.permission.READ_PHONE_STATE),
        types = listOf(MMEConstants.DISCLOSURES.PHONE_STATE),
    )

    override val checks: List<DataIdentifier<*>> = listOf(SensorFieldRegistry.telephoneNumbers)

    @SuppressLint("MissingPermission", "HardwareIds")
    override suspend fun fetch(id: DataIdentifier<*>): Any? {
        if (id != SensorFieldRegistry.telephoneNumbers) return null
        disclosure.detect()?.let { return it }
        // Without a TelephonyManager, the permission marker is returned instead of a list.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return PhonePermissions.telephonyPermission
        @Suppress("DEPRECATION")
        return listOfNotNull(telephonyManager.line1Number?.takeIf { it.isNotBlank() })
    }
}
