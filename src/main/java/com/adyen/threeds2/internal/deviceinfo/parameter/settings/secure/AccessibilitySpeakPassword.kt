/*
 * Reports the secure speak-password accessibility setting as its raw string, and a missing or
 * blank value becomes a NULL_OR_BLANK failure.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

import android.app.Application
import android.provider.Settings

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

internal class AccessibilitySpeakPassword(private val application: Application) : DeviceParameter() {
    /**
     * The setting constant is deprecated, so the warning is silenced for this read.
     */
    @Suppress("DEPRECATION")
    override fun getDeviceParameterResult(): DeviceParameterResult =
        stringResult(Settings.Secure.getString(application.contentResolver, Settings.Secure.ACCESSIBILITY_SPEAK_PASSWORD))
}
