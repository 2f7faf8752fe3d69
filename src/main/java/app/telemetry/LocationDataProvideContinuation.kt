/*
 * Resumption object for LocationDataProvider.provide, built on ContinuationImpl. Its case-2 branch
 * stores the resumed value in result, sets the sign bit of label and restarts provide with itself
 * as the continuation, returning whatever provide returns, COROUTINE_SUSPENDED included.
 * invokeSuspend goes through dispatchBody with a fixed id reduced modulo a value derived from
 * DispatchKey.seed(), and ids that land on no branch return null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.JsonArray

class LocationDataProvideContinuation(val locationDataProvider: app.telemetry.LocationDataProvider, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var savedState: Any? = null

    var result: Any? = null

    var label: Int = 0

    var savedLocal: Any? = null

    var savedValue: Any? = null

    private fun dispatchBody(i: Int, vararg args: Any?): Any? = when (i % (DispatchKey.seed() xor -1897274655)) {
        2 -> {
            this.result = args[0]
            this.label = this.label or (Int.MIN_VALUE)
            locationDataProvider::provide.startCoroutineUninterceptedOrReturn(this as Continuation<JsonArray>)
        }
        else -> null
    }

    override fun invokeSuspend(p1: Result<Any?>): Any? = dispatchBody(91802, p1)
    fun dispatch(fid: Int, vararg a: Any?): Any? = dispatchBody(fid, *a)
}
