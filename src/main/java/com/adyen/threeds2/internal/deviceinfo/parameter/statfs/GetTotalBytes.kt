/*
 * Reports the data partition's total size as a decimal string, read through StatFs on the data
 * directory.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.statfs

import android.os.Environment
import android.os.StatFs

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

// Size of the data partition in bytes.
internal class GetTotalBytes : DeviceParameter() {
    /**
     * A Long always prints as digits, so this result is never blank; 0 bytes gives "0" as a
     * success.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        stringResult(StatFs(Environment.getDataDirectory().path).totalBytes.toString())
}
