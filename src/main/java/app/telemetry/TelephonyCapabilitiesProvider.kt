/*
 * Answers telephony checks for a fixed list of data identifiers by reading from a TelephonyReader.
 * That reader is shared through the coroutine context's EvalCache when one is present. fetch first
 * obtains the reader, then dispatches on the identifier. Most branches read a TelephonyManager
 * value and return a permission constant in its place when the manager is null. A ResultException
 * thrown while fetching is caught and its result is returned as the value, so it never reaches the
 * caller.
 */
package app.telemetry

import android.content.Context
import android.os.Build
import com.belnevio.MMEConstants
import kotlin.coroutines.coroutineContext

/**
 * Provides telephony values for each of the listed data identifiers.
 */
class TelephonyCapabilitiesProvider constructor(
    private val appContext: Context,
    private val disclosureService: DisclosureHolder,
) : CheckProvider {

    /**
     * checks is a getter because providers is initialised after this line. A plain initializer
     * here would read providers while it is still null.
     */
    override val checks: List<DataIdentifier<*>> get() = providers

    private val providers: List<DataIdentifier<*>> = listOf(
        SensorFieldRegistry.networkType,
        SensorFieldRegistry.groupIdentifierLevel1,
        SensorFieldRegistry.mmsUserAgentProfile,
        SensorFieldRegistry.mmsUserAgent,
        SensorFieldRegistry.networkCountryIso,
        SensorFieldRegistry.phoneCount,
        SensorFieldRegistry.hasIccCard,
        SensorFieldRegistry.hearingAidCompatible,
        SensorFieldRegistry.isNetworkRoaming,
        SensorFieldRegistry.isSmsCapable,
        SensorFieldRegistry.isTtyModeSupported,
        SensorFieldRegistry.isVoiceCapable,
        SensorFieldRegistry.isWorldPhone,
    )

    override suspend fun fetch(identifier: DataIdentifier<*>): Any? {
        return try {
            // Reusing the cached reader lets every identifier fetched within one context share a
            // single TelephonyReader. Without an EvalCache, a fresh reader is built on each call.
            val cache = coroutineContext[EvalCache]
            val provider = cache?.restoreValue(TelephonyReaderKey)
                ?: TelephonyReader(this, appContext).also {
                    cache?.storeValue(TelephonyReaderKey, it)
                }
            when {
                // Only these two branches call ensurePhoneStateAccess first. If it throws
                // ResultException, the catch below turns that into the returned value.
                identifier == SensorFieldRegistry.networkType -> provider.run { ensurePhoneStateAccess(); networkTypeName }
                identifier == SensorFieldRegistry.groupIdentifierLevel1 -> provider.run { ensurePhoneStateAccess(); carrierGroupId }
                // For these three branches a null TelephonyManager yields cellInfoPermission
                // instead of the string.
                identifier == SensorFieldRegistry.mmsUserAgentProfile -> provider.telephonyManager.let {
                    if (it != null) it.getMmsUAProfUrl() else PhonePermissions.cellInfoPermission
                }
                identifier == SensorFieldRegistry.mmsUserAgent -> provider.telephonyManager.let {
                    if (it != null) it.getMmsUserAgent() else PhonePermissions.cellInfoPermission
                }
                identifier == SensorFieldRegistry.networkCountryIso -> provider.telephonyManager.let {
                    if (it != null) it.getNetworkCountryIso() else PhonePermissions.cellInfoPermission
                }

                identifier == SensorFieldRegistry.phoneCount -> provider.telephonyManager?.let {
                    // On API 30 (R) and later the active modem count is used, and older releases
                    // fall back to getPhoneCount. A null manager falls through to
                    // cellInfoPermission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        it.getActiveModemCount()
                    } else {
                        it.getPhoneCount()
                    }
                } ?: PhonePermissions.cellInfoPermission

                identifier == SensorFieldRegistry.hasIccCard -> provider.telephonyManager?.hasIccCard()
                    ?: PhonePermissions.cellInfoPermission

                identifier == SensorFieldRegistry.hearingAidCompatible -> provider.telephonyManager?.isHearingAidCompatibilitySupported()
                    ?: PhonePermissions.cellInfoPermission

                identifier == SensorFieldRegistry.isNetworkRoaming -> provider.telephonyManager?.isNetworkRoaming()
                    ?: PhonePermissions.cellInfoPermission

                identifier == SensorFieldRegistry.isSmsCapable -> provider.telephonyManager?.isSmsCapable
                    ?: PhonePermissions.cellInfoPermission

                // This check reads the TelecomManager, not the TelephonyManager. When that manager
                // is null, its fallback is phoneStateDisclosure rather than cellInfoPermission.
                identifier == SensorFieldRegistry.isTtyModeSupported -> provider.telecomManager?.isTtySupported()
                    ?: PhonePermissions.phoneStateDisclosure

                identifier == SensorFieldRegistry.isVoiceCapable -> provider.telephonyManager?.isVoiceCapable()
                    ?: PhonePermissions.cellInfoPermission

                identifier == SensorFieldRegistry.isWorldPhone -> provider.telephonyManager?.isWorldPhone()
                    ?: PhonePermissions.cellInfoPermission

                else -> null
            }
        } catch (e: ResultException) {
            // The exception's carried result becomes the value reported for this identifier.
            e.result
        }
    }

    /**
     * Only an explicit false counts as denied. A missing entry or a null disclosure map both give
     * false here.
     */
    internal fun isDenied(disclosure: MMEConstants.DISCLOSURES) = disclosureService.disclosures?.get(disclosure) == false
}
