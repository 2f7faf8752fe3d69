/*
 * Result of a location read: the extracted field, or a failure for no permission or no location.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

internal sealed class LocationResult<out T> {
    data class Success<out T>(val field: T) : LocationResult<T>()

    sealed class Failure : LocationResult<Nothing>() {
        object EmptyOrNull : Failure()

        object MissingPermissions : Failure()
    }
}
