package app.telemetry

import kotlin.Unit

/** Formats detected telephony info into the provided [AttributeWriter]. */
object TelephonyInfoFormatter : (AttributeWriter) -> Unit {

    /**
     * Writes every telephony attribute first, then handles the failures left in pending, so the
     * failure step must stay last to see them all.
     */
    override fun invoke(jsonBuilder: AttributeWriter) {
        val ignored = IgnoredArgumentHandler
        val info = SensorFieldRegistry

        jsonBuilder.apply {
            writeOptionalValue(attribute = "mobile_country_code", value = info.mobileCountryCode)
            writeOptionalValue(attribute = "iso_country_code", value = info.isoCountryCode)
            writeOptionalValue(attribute = "mobile_network_code", value = info.mobileNetworkCode)
            writeOptionalValue(attribute = "phone_type", value = info.phoneType)
            writeOptionalValue(attribute = "sim_state", value = info.simState)
            writeOptionalValue(attribute = "network_name", value = info.networkName)
            writeOptionalNumber("cell_tower_id", info.cellTowerId)
            writeOptionalNumber("local_area_code", info.localAreaCode)
            writeOptionalNumber("cell_tower_latitude", info.cellTowerLatitude)
            writeOptionalNumber("cell_tower_longitude", info.cellTowerLongitude)
            // The subscriber ID is written through IgnoredArgumentHandler rather than the default
            // handler.
            writeOptionalValue("subscriber_id", info.subscriberId, handler = ignored)
            writeOptionalValue("network_type", info.networkType)
            writeOptionalValue("group_identifier_level1", info.groupIdentifierLevel1)
            writeOptionalValue("mms_user_agent_profile", info.mmsUserAgentProfile)
            writeOptionalValue("mms_user_agent", info.mmsUserAgent)
            writeOptionalValue("network_country_iso", info.networkCountryIso)
            writeOptionalNumber("phone_count", info.phoneCount)
            writeOptionalFlag("has_icc_card", info.hasIccCard)
            writeOptionalFlag("hearing_aid_compatible", info.hearingAidCompatible)
            writeOptionalFlag("is_network_roaming", info.isNetworkRoaming)
            writeOptionalFlag("is_sms_capable", info.isSmsCapable)
            writeOptionalFlag("is_tty_mode_supported", info.isTtyModeSupported)
            writeOptionalFlag("is_voice_capable", info.isVoiceCapable)
            writeOptionalFlag("is_world_phone", info.isWorldPhone)
            logFailuresAndFallback()
        }
    }

    /**
     * Logs each pending failure, then keeps it, writes a fallback value, gives it a new cause, or
     * drops it.
     */
    private fun AttributeWriter.logFailuresAndFallback() {
        val retained = mutableListOf<SnapshotFailure>()
        pending.forEach { failure ->
            LogDispatcher.infoFormat(
                " Collection of telephony_info_logs.${failure.attribute} (${failure.id}) failed " +
                        "due to ${failure.result}. Value will be null in the log."
            )
            // A fallback equal to the original cause keeps the failure as it is. Any other result
            // that is not a value replaces the cause.
            when (val fallback: DetectionResult? = ResultFactory.ofValue(null)) {
                // Without a fallback the failure is dropped
                null -> Unit
                failure.result -> retained.add(failure)
                is CollectedValue<*> -> writeValue(failure.attribute, failure.id, fallback.value)
                else -> retained.add(failure.copy(result = fallback))
            }
        }
        // Only failures that were neither resolved by a fallback value nor dropped remain pending.
        pending = retained
    }
}
