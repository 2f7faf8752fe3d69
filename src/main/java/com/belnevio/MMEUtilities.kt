package com.belnevio

import android.content.Context
import app.telemetry.hasPermission
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers shared by the SDK. Dates travel as ISO-8601 UTC text with milliseconds.
 */
object MMEUtilities {
    private const val DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    private fun dateFormat() = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JvmStatic
    fun getFormattedDateTime(epochMillis: Long): String = dateFormat().format(epochMillis)

    /** Throws [java.text.ParseException] when [dateTime] is not in the SDK's format. */
    @JvmStatic
    fun getEpochFromDateTime(dateTime: String): Long = dateFormat().parse(dateTime)!!.time

    /** The host app's package name, version and label. */
    @JvmStatic
    fun getApplicationInfo(context: Context): Map<String, String?> {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return mapOf(
            MMEConstants.MME_KEY_ATTR_APP_ID to context.packageName,
            "appVersion" to info.versionName,
            "appName" to context.applicationInfo.loadLabel(context.packageManager).toString(),
        )
    }

    @JvmStatic
    fun isPermissionEnabled(context: Context, permission: String): Boolean = context.hasPermission(permission)
}
