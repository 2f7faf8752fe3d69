/*
 * Holds the paused state of JsonReportBuilder.buildReport: the delivered result, a step label and
 * four saved values. Resuming calls buildReport again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.JsonObject

class BuildReportContinuation(
    val owner: JsonReportBuilder,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var savedData: Any? = null
    var savedScope: Any? = null
    var savedValue: Any? = null
    var savedOther: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label while keeping the step number in the lower bits.
        label = label or Int.MIN_VALUE
        return owner::buildReport.startCoroutineUninterceptedOrReturn({}, this as Continuation<JsonObject>)
    }
}
