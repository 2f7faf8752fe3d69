package com.adyen.threeds2.internal.result

import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException

/**
 * A value read from a message, or the error that reading it gave.
 */
sealed class Result<out T> {
    @Throws(ThreeDS2ChallengeException::class)
    abstract fun getOrThrow(): T

    class Success<out T>(val value: T) : Result<T>() {
        override fun getOrThrow(): T = value
    }

    class Failure(val exception: ThreeDS2ChallengeException) : Result<Nothing>() {
        override fun getOrThrow(): Nothing = throw exception
    }
}
