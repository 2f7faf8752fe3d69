// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation frame for a suspended MutexLazy get call, which resumes by calling owner.get()
 * again.
 */
internal class MutexLazyGetContinuation(
    private val owner: MutexLazy<*>,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var state: Int = 0
    var pending: Any? = null
    var value: Any? = null

    /**
     * The outcome of the suspended step is stored in value before get is entered again.
     */
    override fun invokeSuspend(outcome: Result<Any?>): Any? {
        this.value = outcome
        // OR with Integer.MIN_VALUE sets only the sign bit and keeps the lower bits, so a state of
        // 1 becomes 0x80000001.
        this.state = state or Integer.MIN_VALUE
        // Restarts owner.get() with this frame as its continuation and without a dispatcher hop.
        // It returns COROUTINE_SUSPENDED if the call suspends again, and otherwise returns the
        // call's value.
        return suspend { owner.get() }.startCoroutineUninterceptedOrReturn(this)
    }
}
