// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation frame that resumes a scan on the given MalwareScanner.
 */
internal class PayloadProcessingContinuation(
    private val scanner: MalwareScanner,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var state: Int = 0

    override fun invokeSuspend(value: Result<Any?>): Any? {
        // The resumed outcome is kept in result before the scan runs again.
        this.result = value
        this.state = state or Integer.MIN_VALUE
        // Each resume calls scan with both isEmulator and appUpdated set to null, uses this frame
        // as completion, and returns COROUTINE_SUSPENDED or the scan's value.
        return suspend { scanner.scan(isEmulator = null, appUpdated = null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
