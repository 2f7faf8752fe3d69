@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.JsonArray

/** Suspension state of [ScreenInfoProvider.provide]. */
class ScreenInfoProvideContinuation(
    @JvmField val provider: ScreenInfoProvider,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    /**
     * These fields hold values that must survive a suspension of provide.
     */
    @JvmField var spill0: Any? = null
    @JvmField var spill1: Any? = null
    @JvmField var spill2: Any? = null
    @JvmField var spill3: Any? = null
    @JvmField var spill4: Any? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit is set while the low bits keep the resume point. provide is then re-entered
        // with this object as its continuation.
        label = label or Int.MIN_VALUE
        return provider::provide.startCoroutineUninterceptedOrReturn(this as Continuation<JsonArray>)
    }
}
