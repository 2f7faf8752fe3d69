package app.telemetry

import kotlin.reflect.typeOf
import kotlinx.serialization.json.JsonArray

/**
 * The keys of the logs the SDK collects, one per [com.belnevio.MMEConstants.Logs] kind that has a
 * provider. Each log is a [JsonArray] named as in the server's log config.
 */
object DeviceLogKeys {
    val sensorDataLogKey = log("accelerometer_logs")
    val appActivityHistory = log("app_activity_history_logs")
    val augmentedDeviceInfo = log("augmented_device_info_logs")
    val batteryLogKey = log("battery_info_logs")
    val bluetoothState = log("bluetooth_info_logs")
    val cameraInfo = log("camera_info_logs")
    val biometricLogs = log("device_access_logs")
    val deviceInfo = log("device_info_logs")
    val locationArrayJsonKey = log("gps_location_logs")
    val pollingGpsLocation = log("polling_gps_location_logs")
    val grantedPermissions = log("granted_permissions_logs")
    val malwareInfo = log("malware_info_logs")
    val networkDataKey = log("network_data_usage_logs")
    val keyDeviceStateLog = log("power_manager_logs")
    val rootLogKey = log("root_deep_check_logs")
    val logKey06 = log("root_check_logs")
    val displayKey = log("screen_info_logs")
    val spoofHistory = log("spoof_history_logs")
    val systemSettings = log("system_settings_logs")
    val carrierDataKey = log("telephony_info_logs")
    val wifiConnection = log("wifi_connection_logs")
    val keyWlanScanLog = log("wifi_neighbor_logs")

    private fun log(name: String) = DataIdentifier<JsonArray>(name, typeOf<JsonArray>())
}
