/*
 * Wraps creation of an AnimatorDurationScale parameter in a no-argument function, so it can be
 * passed wherever a () -> DeviceParameter is expected.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.AnimatorDurationScale

internal class AnimatorDurationScaleProvider(
    private val application: Application
) : () -> DeviceParameter {

    public override fun invoke(): DeviceParameter = getParameter()

    private fun getParameter(): DeviceParameter {
        // Each invoke builds a fresh instance from the held Application.
        return AnimatorDurationScale(application)
    }
}
