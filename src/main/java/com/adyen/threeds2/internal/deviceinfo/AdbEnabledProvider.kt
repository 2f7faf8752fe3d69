/*
 * Acts as a no-argument function returning a DeviceParameter; each invoke builds an AdbEnabled
 * from the Application supplied at construction.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.AdbEnabled

internal class AdbEnabledProvider(
    private val application: Application
) : () -> DeviceParameter {

    public override fun invoke(): DeviceParameter = parameter()

    private fun parameter(): DeviceParameter {
        // A new object is created per call, with no caching.
        return AdbEnabled(application)
    }
}
