/*
 * Each constant ties a server log-config name to its public Logs value and to the datum key
 * resolved to produce it. ApiClient.buildPayload sends every constant when no ids are given.
 * CollectibleLogs keeps only constants whose dataIdentifier is non-null, so an entry with a null
 * key never counts as locally collectible.
 */
package app.telemetry

import com.belnevio.MMEConstants.Logs
import kotlinx.serialization.json.JsonArray

/**
 * The log kinds under the names the server's log config uses ([clientName]), with the datum that
 * produces each. The message digest is not a datum: the payload builder adds it as its own object.
 */
enum class ClientLogType(val clientName: String, val logType: Logs, private val key: DataIdentifier<JsonArray>?) {
    /**
     * Declaration order is the order values() returns, so it is the order buildPayload passes to
     * buildRequest when ids is null.
     */
    ACCELEROMETER("accelerometer_logs", Logs.ACCELEROMETER, DeviceLogKeys.sensorDataLogKey),
    /**
     * The only constant with a null key, so it is the one left out of CollectibleLogs.names().
     */
    ANDROID_MESSAGE_DIGEST("android_message_digest", Logs.ANDROID_MESSAGE_DIGEST, null),
    APP_ACTIVITY_HISTORY("app_activity_history_logs", Logs.APP_ACTIVITY_HISTORY, DeviceLogKeys.appActivityHistory),
    AUGMENTED_DEVICE_INFO("augmented_device_info_logs", Logs.AUGMENTED_DEVICE_INFO, DeviceLogKeys.augmentedDeviceInfo),
    BATTERY_INFO("battery_info_logs", Logs.BATTERY_INFO, DeviceLogKeys.batteryLogKey),
    BLUETOOTH_INFO("bluetooth_info_logs", Logs.BLUETOOTH_INFO, DeviceLogKeys.bluetoothState),
    CAMERA_INFO("camera_info_logs", Logs.CAMERA_INFO, DeviceLogKeys.cameraInfo),
    DEVICE_ACCESS("device_access_logs", Logs.DEVICE_ACCESS, DeviceLogKeys.biometricLogs),
    DEVICE_INFO("device_info_logs", Logs.DEVICE_INFO, DeviceLogKeys.deviceInfo),
    GPS_LOCATION("gps_location_logs", Logs.GPS_LOCATION, DeviceLogKeys.locationArrayJsonKey),
    GPS_POLLING_LOCATION("polling_gps_location_logs", Logs.GPS_POLLING_LOCATION, DeviceLogKeys.pollingGpsLocation),
    GRANTED_PERMISSIONS("granted_permissions_logs", Logs.GRANTED_PERMISSIONS, DeviceLogKeys.grantedPermissions),
    MALWARE_INFO("malware_info_logs", Logs.MALWARE_INFO, DeviceLogKeys.malwareInfo),
    NETWORK_DATA_USAGE("network_data_usage_logs", Logs.NETWORK_DATA_USAGE, DeviceLogKeys.networkDataKey),
    POWER_MANAGER("power_manager_logs", Logs.POWER_MANAGER, DeviceLogKeys.keyDeviceStateLog),
    ROOT_DEEP_INFO("root_deep_check_logs", Logs.ROOT_DEEP_INFO, DeviceLogKeys.rootLogKey),
    ROOT_INFO("root_check_logs", Logs.ROOT_INFO, DeviceLogKeys.logKey06),
    SCREEN_INFO("screen_info_logs", Logs.SCREEN_INFO, DeviceLogKeys.displayKey),
    SPOOF_HISTORY("spoof_history_logs", Logs.SPOOF_HISTORY, DeviceLogKeys.spoofHistory),
    SYSTEM_SETTINGS("system_settings_logs", Logs.SYSTEM_SETTINGS, DeviceLogKeys.systemSettings),
    TELEPHONY_INFO("telephony_info_logs", Logs.TELEPHONY_INFO, DeviceLogKeys.carrierDataKey),
    WIFI_CONNECTION("wifi_connection_logs", Logs.WIFI_CONNECTION, DeviceLogKeys.wifiConnection),
    WIFI_NEIGHBOR("wifi_neighbor_logs", Logs.WIFI_NEIGHBOR, DeviceLogKeys.keyWlanScanLog);

    /**
     * Returns the constructor key as is, so it is null only for ANDROID_MESSAGE_DIGEST.
     */
    fun dataIdentifier(): DataIdentifier<JsonArray>? = key

    /**
     * Same as clientName; for example, BATTERY_INFO gives battery_info_logs.
     */
    fun logName(): String = clientName
}
