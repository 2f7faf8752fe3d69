/*
 * Reports which permissions from a fixed list of Android permissions the app holds, under the
 * grantedPermissions device-log key. The list is built once for each instance, and USE_FINGERPRINT
 * is appended after the literal entries. Each call to provide() checks every entry against the app
 * context at that moment, so results follow permissions granted or revoked between calls.
 */
package app.telemetry

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put

class PermissionsProvider(val appContext: Context) : SingleKeyProvider<JsonArray>(DeviceLogKeys.grantedPermissions) {
    /**
     * The declared type is List, but the value is backed by a mutable list, which lets apply
     * append one more entry while the property is initialized.
     */
    val permissions: List<String> = mutableListOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.GET_PACKAGE_SIZE,
        Manifest.permission.GET_TASKS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_SMS,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.QUERY_ALL_PACKAGES,
        "com.google.android.providers.gsf.permission.READ_GSERVICES"
    ).apply { add(Manifest.permission.USE_FINGERPRINT) }

    // A single object mapping each permission to whether it is granted.
    override suspend fun provide() = buildJsonArray {
        addJsonObject {
            permissions.forEach {
                // Checks the calling IPC process, or this app when no call is in progress. Any
                // result other than PERMISSION_GRANTED is stored as false.
                put(it, appContext.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED)
            }
        }
    }
}
