/*
 * Passes the raw global development settings flag through stringResult, so a missing entry gives a
 * NULL_OR_BLANK failure rather than being read as off.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.global

import android.app.Application
import android.provider.Settings

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

internal class DevelopmentSettingsEnabled(private val application: Application) : DeviceParameter() {
    override fun getDeviceParameterResult(): DeviceParameterResult =
        stringResult(Settings.Global.getString(application.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED))
}
