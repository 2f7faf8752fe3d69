package com.adyen.threeds2.internal.deviceinfo.parameter

/**
 * One value of the device data, read when asked.
 */
abstract class DeviceParameter {
    abstract fun getDeviceParameterResult(): DeviceParameterResult

    // A null or blank reading counts as absent.
    protected fun stringResult(value: String?): DeviceParameterResult =
        if (value.isNullOrBlank()) {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        } else {
            DeviceParameterResult.Success.StringValue(value)
        }
}
