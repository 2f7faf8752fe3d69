package app.telemetry

import android.content.Context
import android.os.Build
import com.belnevio.MMEConstants
import kotlin.coroutines.coroutineContext

/**
 * Provides telephony values for each of the listed data identifiers.
 */
class TelephonyInfoProvider2 constructor(
    private val appContext: Context,
    private val disclosureService: DisclosureHolder,
) : CheckProvider {

    override fun getChecks(): List<DataIdentifier<*>> = providers

    private val providers: List<DataIdentifier<*>> = listOf(
        SensorFieldRegistry.instance.getDeviceId(),
        SensorFieldRegistry.instance.getStringField(),
        SensorFieldRegistry.instance.getMmsUaProfUrl(),
        SensorFieldRegistry.instance.getMmsUserAgent(),
        SensorFieldRegistry.instance.getNetworkCountryIso(),
        SensorFieldRegistry.instance.getPhoneCount(),
        SensorFieldRegistry.instance.getHasIccCard(),
        SensorFieldRegistry.instance.getHearingAidCompatibilitySupported(),
        SensorFieldRegistry.instance.getNetworkRoaming(),
        SensorFieldRegistry.instance.getSmsCapable(),
        SensorFieldRegistry.instance.getTtyEnabled(),
        SensorFieldRegistry.instance.getVoiceCapable(),
        SensorFieldRegistry.instance.getWorldPhone(),
    )

    /**
     * Only identifiers listed in getChecks are answered. Any other identifier gives null.
     */
    override suspend fun fetchValue(identifier: DataIdentifier<*>): Any? {
        return try {
            // The provider is cached in the coroutine's EvalCache, so every identifier fetched in
            // one evaluation shares a single instance. With no cache in the context, each call
            // builds a new one.
            val cache = coroutineContext[EvalCache]
            val provider = cache?.restoreValue(InstanceHolder2)
                ?: DeviceInfoProvider4(this, appContext).also {
                    cache?.storeValue(InstanceHolder2, it)
                }
            when {
                identifier == SensorFieldRegistry.instance.getDeviceId() -> provider.getDeviceId()
                identifier == SensorFieldRegistry.instance.getStringField() -> provider.getStringField()
                // With no TelephonyManager, the value reported is the cellInfoPermission result
                // instead of the field.
                identifier == SensorFieldRegistry.instance.getMmsUaProfUrl() -> provider.getTelephonyManager().let {
                    if (it != null) it.getMmsUAProfUrl() else PhonePermissions.instance.cellInfoPermission()
                }
                identifier == SensorFieldRegistry.instance.getMmsUserAgent() -> provider.getTelephonyManager().let {
                    if (it != null) it.getMmsUserAgent() else PhonePermissions.instance.cellInfoPermission()
                }
                identifier == SensorFieldRegistry.instance.getNetworkCountryIso() -> provider.getTelephonyManager().let {
                    if (it != null) it.getNetworkCountryIso() else PhonePermissions.instance.cellInfoPermission()
                }

                identifier == SensorFieldRegistry.instance.getPhoneCount() -> provider.getTelephonyManager()?.let {
                    // From API 30 (R), getActiveModemCount is used. Earlier levels call
                    // getPhoneCount.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        it.getActiveModemCount()
                    } else {
                        it.getPhoneCount()
                    }
                } ?: PhonePermissions.instance.cellInfoPermission()

                identifier == SensorFieldRegistry.instance.getHasIccCard() -> provider.getTelephonyManager()?.hasIccCard()
                    ?: PhonePermissions.instance.cellInfoPermission()

                identifier == SensorFieldRegistry.instance.getHearingAidCompatibilitySupported() -> provider.getTelephonyManager()?.isHearingAidCompatibilitySupported()
                    ?: PhonePermissions.instance.cellInfoPermission()

                identifier == SensorFieldRegistry.instance.getNetworkRoaming() -> provider.getTelephonyManager()?.isNetworkRoaming()
                    ?: PhonePermissions.instance.cellInfoPermission()

                identifier == SensorFieldRegistry.instance.getSmsCapable() -> provider.getTelephonyManager()?.let { SmsCapableReader.isSmsCapable2(it) }
                    ?: PhonePermissions.instance.cellInfoPermission()

                // TTY support comes from TelecomManager, so its fallback is the phone-state
                // disclosure rather than the cell-info permission.
                identifier == SensorFieldRegistry.instance.getTtyEnabled() -> provider.getTelecomManager()?.isTtySupported()
                    ?: PhonePermissions.instance.getPhoneStateDisclosure()

                identifier == SensorFieldRegistry.instance.getVoiceCapable() -> provider.getTelephonyManager()?.isVoiceCapable()
                    ?: PhonePermissions.instance.cellInfoPermission()

                identifier == SensorFieldRegistry.instance.getWorldPhone() -> provider.getTelephonyManager()?.isWorldPhone()
                    ?: PhonePermissions.instance.cellInfoPermission()

                else -> null
            }
        } catch (e: ResultException) {
            // A ResultException thrown anywhere in the lookup supplies the returned value instead
            // of propagating.
            e.result
        }
    }

    private fun isDenied(disclosure: MMEConstants.DISCLOSURES) = disclosureService.getDisclosures()?.get(disclosure) == false
}
