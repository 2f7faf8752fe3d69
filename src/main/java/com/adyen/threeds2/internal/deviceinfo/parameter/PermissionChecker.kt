/*
 * Single-method permission test, so a lambda can stand in for it.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

fun interface PermissionChecker {
    fun checkPermission(permission: String): Boolean
}
