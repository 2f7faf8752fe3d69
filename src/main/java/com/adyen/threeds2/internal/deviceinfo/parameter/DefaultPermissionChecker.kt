package com.adyen.threeds2.internal.deviceinfo.parameter

import android.app.Application
import android.content.pm.PackageManager

/**
 * Asks the system whether the app holds a permission.
 */
class DefaultPermissionChecker(private val application: Application) : PermissionChecker {
    override fun checkPermission(permission: String): Boolean =
        application.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
