/*
 * Acts as a no-argument function returning a DeviceParameter; each invoke goes through parameter
 * and then getParameter to build an AccessibilitySpeakPassword from the Application held since
 * construction.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure.AccessibilitySpeakPassword

internal class AccessibilitySpeakPasswordProvider(
    private val application: Application
) : () -> DeviceParameter {

    public override fun invoke(): DeviceParameter = parameter()

    private fun parameter(): DeviceParameter {
        return getParameter()
    }

    private fun getParameter(): DeviceParameter {
        // Nothing is cached, so every call returns a separate instance.
        return AccessibilitySpeakPassword(application)
    }
}
