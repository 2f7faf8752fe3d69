/*
 * Acts as the resumable frame for SecurityCoordinator.awaitRegistration. On resume it stores the
 * result, marks state with the sign bit and calls awaitRegistration again with itself as
 * continuation. The owner's code can then read state and result to continue where it suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.telemetry

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AwaitRegistrationContinuation(
    private val owner: SecurityCoordinator,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * state holds the owner's resume label and result holds the last resume value.
     */
    var state: Int = 0
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks that the owner's suspended call is being resumed.
        state = state or Int.MIN_VALUE
        return suspend { owner.awaitRegistration() }.startCoroutineUninterceptedOrReturn(this)
    }
}
