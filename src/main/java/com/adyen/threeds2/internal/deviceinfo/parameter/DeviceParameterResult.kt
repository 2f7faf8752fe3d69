/*
 * Outcome of reading one device value: a string or double on success, or a failure naming why
 * there is no value.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

sealed class DeviceParameterResult {
    sealed class Success : DeviceParameterResult() {
        data class StringValue(val value: String) : Success()

        data class DoubleValue(val value: Double) : Success()
    }

    data class Failure(val reason: Reason) : DeviceParameterResult() {
        enum class Reason {
            NULL_OR_BLANK,
            MISSING_PERMISSION
        }
    }
}
