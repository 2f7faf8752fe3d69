@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CollectLogsContinuation(
    private val owner: LogConfigManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var state = 0
    var value: Any? = null
    var savedValue: Any? = null
    var previous: Any? = null
    var pending: Any? = null
    var startTime = 0L

    /**
     * Stores the result, then re-enters collectLogs with this continuation so it resumes from
     * the saved state.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result
        return suspend { owner.collectLogs(null) }.startCoroutineUninterceptedOrReturn(this)
    }
}
