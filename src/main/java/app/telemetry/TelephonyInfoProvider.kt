/*
 * Answers six telephony checks from the system TelephonyManager and turns phone type and SIM state
 * codes into labels. Country and operator codes come from the SIM only on a GSM phone with a ready
 * SIM. On a CDMA phone they come from system properties read by reflection, and in any other case
 * they are null. With a null manager, every answer is null except phone type and SIM state, which
 * fall back to Unknown.
 */
package app.telemetry

import android.content.Context
import android.telephony.TelephonyManager

class TelephonyInfoProvider(appContext: Context) : CheckProvider {

    @JvmField
    val providers = listOf(
        SensorFieldRegistry.isoCountryCode,
        SensorFieldRegistry.mobileCountryCode,
        SensorFieldRegistry.mobileNetworkCode,
        SensorFieldRegistry.networkName,
        SensorFieldRegistry.phoneType,
        SensorFieldRegistry.simState
    )

    /**
     * Null when the service is unavailable or is not a TelephonyManager; the safe cast avoids a
     * ClassCastException.
     */
    @JvmField
    val telephonyManager: TelephonyManager? =
        appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    private fun readSystemProperty(key: String): String? {
        val systemPropertiesClass = Class.forName("android.os.SystemProperties")
        val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
        // The receiver argument is ignored because get is static, and reflection failures
        // propagate to the caller of fetch.
        return getMethod.invoke(systemPropertiesClass, key) as? String
    }

    private fun isSimReadyGsm(manager: TelephonyManager?): Boolean =
        manager?.phoneType == TelephonyManager.PHONE_TYPE_GSM &&
                manager.simState == TelephonyManager.SIM_STATE_READY

    private fun isCdma(manager: TelephonyManager?): Boolean =
        manager?.phoneType == TelephonyManager.PHONE_TYPE_CDMA

    // Numeric MCC+MNC string; only accepted when it is longer than the three-digit MCC.
    private fun numericOperator(manager: TelephonyManager?): String? {
        val raw = when {
            isSimReadyGsm(manager) -> manager?.simOperator
            isCdma(manager) -> readSystemProperty("ro.cdma.home.operator.numeric")
            else -> null
        }
        // The length guard keeps both substrings in bounds: for "310260", the country part is
        // "310" and the network part is "260".
        return raw?.takeIf { it.length > 3 }
    }

    /**
     * Exposes the same six identifiers as providers; fetch returns null for any identifier outside
     * them.
     */
    override val checks: List<DataIdentifier<*>> get() = providers

    override suspend fun fetch(identifier: DataIdentifier<*>): String? {
        val mgr = telephonyManager

        return when (identifier) {
            SensorFieldRegistry.mobileCountryCode -> {
                numericOperator(mgr)?.substring(0, 3)
            }

            SensorFieldRegistry.isoCountryCode -> when {
                isSimReadyGsm(mgr) -> mgr?.simCountryIso
                isCdma(mgr) -> readSystemProperty("gsm.operator.iso-country")
                else -> null
            }

            SensorFieldRegistry.mobileNetworkCode -> {
                numericOperator(mgr)?.substring(3)
            }

            SensorFieldRegistry.phoneType -> when (mgr?.phoneType) {
                TelephonyManager.PHONE_TYPE_GSM -> "GSM"
                TelephonyManager.PHONE_TYPE_CDMA -> "CDMA"
                TelephonyManager.PHONE_TYPE_SIP -> "SIP"
                else -> "Unknown"
            }

            SensorFieldRegistry.simState -> when (mgr?.simState) {
                TelephonyManager.SIM_STATE_ABSENT -> "Absent"
                TelephonyManager.SIM_STATE_PIN_REQUIRED -> "Pin Required"
                TelephonyManager.SIM_STATE_PUK_REQUIRED -> "Puk Required"
                TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "Network Locked"
                TelephonyManager.SIM_STATE_READY -> "Ready"
                else -> "Unknown"
            }

            // Read regardless of phone type or SIM state.
            SensorFieldRegistry.networkName -> mgr?.networkOperatorName

            else -> null
        }
    }
}
