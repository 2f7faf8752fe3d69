package app.telemetry

import android.location.Location

import com.belnevio.MalwareLog
import com.belnevio.sse.models.AccelerometerData

import kotlin.reflect.typeOf

object SensorFieldRegistry{
    /**
     * This must stay declared above every identifier. Object properties initialize top to bottom,
     * so an identifier placed above it would call add on a list that is still null. The list ends
     * up in declaration order and nothing rejects a repeated name.
     */
    @JvmStatic
    val fields: MutableList<DataIdentifier<*>> = ArrayList()

    /**
     * apply returns the identifier itself, so the property holds the same object that was appended
     * to fields.
     */
    val accelerometerSnapshot= DataIdentifier<AccelerometerModel>("accelerometer_snapshot", typeOf<AccelerometerModel>()).apply{fields.add(this)}
    val accelerometerGyro= DataIdentifier<AccelerometerData>("accelerometer_gyro_data", typeOf<AccelerometerData>()).apply{fields.add(this)}

    val displayInfo= DataIdentifier<List<DisplayInfo>>("display_info", typeOf<List<DisplayInfo>>()).apply{fields.add(this)}

    val fridaDetected= DataIdentifier<Boolean>("frida_detected", typeOf<Boolean>()).apply{fields.add(this)}

    /**
     * typeOf keeps the nullability. Location? is recorded as a different KType from Location, so a
     * null value is valid for these entries.
     */
    val locationLastKnownGps= DataIdentifier<Location?>("location_last_known_gps", typeOf<Location?>()).apply{fields.add(this)}
    val locationLastKnownNetwork= DataIdentifier<Location?>("location_last_known_network", typeOf<Location?>()).apply{fields.add(this)}
    val locationPolledGps= DataIdentifier<Location?>("location_polled_gps", typeOf<Location?>()).apply{fields.add(this)}
    val locationPolledNetwork= DataIdentifier<Location?>("location_polled_network", typeOf<Location?>()).apply{fields.add(this)}

    val malwareReport= DataIdentifier<MalwareLog>("malware_report", typeOf<MalwareLog>()).apply{fields.add(this)}

    val telephoneNumbers= DataIdentifier<List<String>>("telephone_numbers", typeOf<List<String>>()).apply{fields.add(this)}

    val cellTowerId= DataIdentifier<Int?>("cell_tower_id", typeOf<Int?>()).apply{fields.add(this)}
    val localAreaCode= DataIdentifier<Int?>("local_area_code", typeOf<Int?>()).apply{fields.add(this)}
    val mobileCountryCode= DataIdentifier<String?>("mobile_country_code", typeOf<String?>()).apply{fields.add(this)}
    val isoCountryCode= DataIdentifier<String?>("iso_country_code", typeOf<String?>()).apply{fields.add(this)}
    val mobileNetworkCode= DataIdentifier<String?>("mobile_network_code", typeOf<String?>()).apply{fields.add(this)}
    val cellTowerLongitude= DataIdentifier<Int?>("cell_tower_longitude", typeOf<Int?>()).apply{fields.add(this)}
    val cellTowerLatitude= DataIdentifier<Int?>("cell_tower_latitude", typeOf<Int?>()).apply{fields.add(this)}

    val subscriberId= DataIdentifier<String?>("subscriber_id", typeOf<String?>()).apply{fields.add(this)}
    val networkType= DataIdentifier<String?>("network_type", typeOf<String?>()).apply{fields.add(this)}
    val phoneType= DataIdentifier<String?>("phone_type", typeOf<String?>()).apply{fields.add(this)}
    val simState= DataIdentifier<String?>("sim_state", typeOf<String?>()).apply{fields.add(this)}
    val networkName= DataIdentifier<String?>("network_name", typeOf<String?>()).apply{fields.add(this)}
    val groupIdentifierLevel1= DataIdentifier<String?>("group_identifier_level1", typeOf<String?>()).apply{fields.add(this)}
    val mmsUserAgentProfile= DataIdentifier<String?>("mms_user_agent_profile", typeOf<String?>()).apply{fields.add(this)}
    val mmsUserAgent= DataIdentifier<String?>("mms_user_agent", typeOf<String?>()).apply{fields.add(this)}
    val networkCountryIso= DataIdentifier<String?>("network_country_iso", typeOf<String?>()).apply{fields.add(this)}
    val phoneCount= DataIdentifier<Int?>("phone_count", typeOf<Int?>()).apply{fields.add(this)}
    val hasIccCard= DataIdentifier<Boolean?>("has_icc_card", typeOf<Boolean?>()).apply{fields.add(this)}
    val hearingAidCompatible= DataIdentifier<Boolean?>("hearing_aid_compatible", typeOf<Boolean?>()).apply{fields.add(this)}
    val isNetworkRoaming= DataIdentifier<Boolean?>("is_network_roaming", typeOf<Boolean?>()).apply{fields.add(this)}
    val isSmsCapable= DataIdentifier<Boolean?>("is_sms_capable", typeOf<Boolean?>()).apply{fields.add(this)}
    val isTtyModeSupported= DataIdentifier<Boolean?>("is_tty_mode_supported", typeOf<Boolean?>()).apply{fields.add(this)}
    val isVoiceCapable= DataIdentifier<Boolean?>("is_voice_capable", typeOf<Boolean?>()).apply{fields.add(this)}
    val isWorldPhone= DataIdentifier<Boolean?>("is_world_phone", typeOf<Boolean?>()).apply{fields.add(this) }

    // Creates an identifier for the given name and records it in the registry
    private inline fun <reified T> register(name:String): DataIdentifier<T>{
        // T must be reified for typeOf<T>() to capture the real type argument. Each call appends a
        // new entry, so registering a name twice lists it twice.
        return DataIdentifier<T>(name, typeOf<T>()).also{fields.add(it)}
    }
}
