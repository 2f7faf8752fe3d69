/*
 * Exposes StayOnWhilePluggedIn as a no-argument function returning a DeviceParameter, creating it
 * from the Application given at construction.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.StayOnWhilePluggedIn

internal class StayOnWhilePluggedInProvider(
    private val application: Application
) : () -> DeviceParameter {

    public override fun invoke(): DeviceParameter = parameter()

    private fun parameter(): DeviceParameter {
        // A fresh instance is constructed on every call; none is kept.
        return StayOnWhilePluggedIn(application)
    }
}
