/*
 * Reads one field from the newest last-known location among the enabled providers, with a
 * replaceable permission checker.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.Manifest
import android.app.Application
import android.location.LocationManager

import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker

/**
 * Reads a field of the newest last-known location of the enabled providers.
 */
internal class Location(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) {
    fun <T> getLocationField(extractor: (android.location.Location) -> T): LocationResult<T> {
        // Either fine or coarse permission is enough; it fails only when both are missing.
        if (!permissionChecker.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !permissionChecker.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            return LocationResult.Failure.MissingPermissions
        }
        val manager = application.getSystemService(LocationManager::class.java)
            ?: return LocationResult.Failure.EmptyOrNull
        // Providers with no cached fix drop out, and the latest time wins: fixes at 1000 and 2500
        // ms pick 2500.
        val location = manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?: return LocationResult.Failure.EmptyOrNull
        // The extractor runs only on a found location.
        return LocationResult.Success(extractor(location))
    }
}
