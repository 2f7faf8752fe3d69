package app.telemetry

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** Bridges a callback-style completion to a coroutine by suspending until the continuation handed to [block] is resumed. */
internal suspend inline fun <T> suspendBlock(
    crossinline block: (CancellableContinuation<T>) -> Unit,
): T =
    coroutineScope { suspendCancellableCoroutine { block(it) } }
