/*
 * Continuation frame for resolver.fetchValues that keeps the call's arguments between suspensions,
 * records each resume result, and re-enters fetchValues with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.telemetry

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FetchValuesContinuation(
    private val resolver: DatumResolver,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var labels: Int = 0
    var result: Any? = null
    // fetchValues' arguments, kept across its suspension points.
    var datums: List<DataIdentifier<*>> = emptyList()
    lateinit var provider: CheckProvider
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing in Integer.MIN_VALUE sets the sign bit and leaves the low bits unchanged.
        this.labels = this.labels or Integer.MIN_VALUE
        // This returns COROUTINE_SUSPENDED if fetchValues suspends again, and otherwise returns
        // its value directly.
        return suspend { resolver.fetchValues(datums, provider) }.startCoroutineUninterceptedOrReturn(this)
    }
}
