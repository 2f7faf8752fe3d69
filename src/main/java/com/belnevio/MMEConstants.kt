package com.belnevio

/**
 * Constants of the public API.
 */
object MMEConstants {
    /** Key of the application id in the map of MMEUtilities.getApplicationInfo. */
    const val MME_KEY_ATTR_APP_ID = "appId"

    /** Data the host app has disclosed to the user; a false value keeps that data out of the logs. */
    enum class DISCLOSURES { LOCATION, PHONE_STATE }

    /** Kinds of user event that the local risk models score. */
    enum class MLEventType {
        ACCOUNT_CREATE, ACCOUNT_UPDATE, CHARGEBACK, GIFT_CARD_BALANCE, LISTING_CREATE, LISTING_UPDATE, LOGIN, LOGOUT,
        PASSWORD_FORGOT, PASSWORD_UPDATE, PAYMENT, TRANSFER, USERNAME_FORGOT, VERIFICATION, WITHDRAWAL
    }

    /** The device logs the SDK can collect. */
    enum class Logs {
        ACCELEROMETER, ANDROID_MESSAGE_DIGEST, APP_ACTIVITY_HISTORY, AUGMENTED_DEVICE_INFO, BATTERY_INFO, BLUETOOTH_INFO,
        CAMERA_INFO, DEVICE_ACCESS, DEVICE_INFO, GPS_LOCATION, GPS_POLLING_LOCATION, GRANTED_PERMISSIONS, MALWARE_INFO,
        NETWORK_DATA_USAGE, POWER_MANAGER, ROOT_DEEP_INFO, ROOT_INFO, SCREEN_INFO, SPOOF_HISTORY, SYSTEM_SETTINGS,
        TELEPHONY_INFO, WIFI_CONNECTION, WIFI_NEIGHBOR
    }
}
