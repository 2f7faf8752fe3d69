package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs a callback-style [block] that completes the given continuation,
 * returning null if it does not complete within [timeMillis].
 */
suspend fun <T> withTimeout(timeMillis: Long, block: (Continuation<T>) -> Unit): T? =
    withTimeoutOrNull(timeMillis) { suspendCoroutine(block) }

/**
 * Inline, infix variant of [withTimeout] with the timeout as receiver.
 */
private suspend inline infix fun <T> Long.withTimeoutInline(noinline block: (Continuation<T>) -> Unit): T? =
    withTimeoutOrNull(this) { suspendCoroutine(block) }
