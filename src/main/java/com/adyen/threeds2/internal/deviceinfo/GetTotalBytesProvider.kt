/*
 * Singleton function object that builds a new GetTotalBytes parameter on each invoke; unlike the
 * other providers it takes no Application.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.statfs.GetTotalBytes

internal object GetTotalBytesProvider : () -> DeviceParameter {

    override fun invoke(): DeviceParameter = parameter()

    private fun parameter(): DeviceParameter {
        return GetTotalBytes()
    }
}
