package com.belnevio

/**
 * Result of an [MMEWrapper] call: on success [result] holds the response map, otherwise [error]
 * tells what failed.
 */
fun interface MMEWrapperCallback {
    fun onComplete(success: Boolean, result: @JvmSuppressWildcards Map<String, Any?>?, error: InMobileException?)
}
