/*
 * Supplies a DevelopmentSettingsEnabled parameter through the () -> DeviceParameter function type,
 * building it from the Application captured in the constructor.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.DevelopmentSettingsEnabled

internal class DevelopmentSettingsEnabledProvider(
    private val application: Application
) : () -> DeviceParameter {

    public override fun invoke(): DeviceParameter = parameter()

    private fun parameter(): DeviceParameter {
        // Invoking twice yields two distinct objects, since no result is stored.
        return DevelopmentSettingsEnabled(application)
    }
}
