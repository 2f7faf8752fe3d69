package com.belnevio

/**
 * Result of an asynchronous SDK call: either [result] or [error] is set.
 */
fun interface InMobileCallback<T> {
    fun onComplete(result: T?, error: InMobileException?)
}
