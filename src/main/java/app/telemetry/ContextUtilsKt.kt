/*
 * Context extensions for permission checks and device-state probes. The probes cover the Wi-Fi
 * address, system services, the unknown-sources setting and mock locations. The Wi-Fi and
 * mock-location probes check permissions first and return null or false, not throwing, when a
 * permission is missing.
 */
package app.telemetry

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("DEPRECATION")
fun Context.hasPermission(permission: String): Boolean {
    // Checks this app's own package through PackageManager rather than the caller's identity.
    return packageManager.checkPermission(permission, packageName) == android.content.pm.PackageManager.PERMISSION_GRANTED
}

fun Context.getWifiInetAddress(): InetAddress? {
    return if (hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
        try {
            (applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.dhcpInfo?.let {
                // The address integer holds its octets in little-endian order. Any failure here is
                // caught below and becomes null.
                val ipAddress = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(it.ipAddress).array()
                // For example, ipAddress 0x0100A8C0 becomes bytes C0 A8 00 01, which is
                // 192.168.0.1.
                InetAddress.getByAddress(ipAddress)
            }
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

inline fun <reified T : Any> Context.getSystemServiceOrThrow(): T {
    // Throws IllegalStateException naming the requested class when the service cannot be obtained.
    return ContextCompat.getSystemService(this, T::class.java)
        ?: error("Unable to obtain a system service of type ${T::class.qualifiedName}")
}

@Suppress("DEPRECATION")
fun Context.hasAnyPermission(vararg permissions: String): Boolean {
    // True if at least one permission is granted. With no arguments it returns false.
    return permissions.any { permission ->
        packageManager.checkPermission(permission, packageName) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }
}

@SuppressLint("NewApi")
@Suppress("DEPRECATION")
fun Context.isUnknownSourcesAllowed(): Boolean {
    // On API 26+ with REQUEST_INSTALL_PACKAGES, the per-app install permission is asked. Otherwise
    // the global INSTALL_NON_MARKET_APPS setting is read, where a missing setting counts as 0 and
    // so false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
        packageManager.canRequestPackageInstalls()
    } else {
        Settings.Global.getInt(contentResolver, Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1
    }
}

@SuppressLint("MissingPermission")
fun Context.hasMockLocation(): Boolean {
    // Either fine or coarse location is enough.
    if (!hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) return false
    // Lazily checks only the last known locations of enabled providers and stops at the first mock
    // one. A provider that throws counts as disabled or as having no location, and a missing
    // LocationManager gives false.
    return ContextCompat.getSystemService(this, LocationManager::class.java)?.let { lm ->
        lm.allProviders.asSequence()
            .filter { provider -> runCatching { lm.isProviderEnabled(provider) }.getOrElse { false } }
            .mapNotNull { provider -> runCatching { lm.getLastKnownLocation(provider) }.getOrNull() }
            .any { location ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) location.isMock else location.isFromMockProvider
            }
    } ?: false
}
