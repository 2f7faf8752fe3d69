@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

internal class ResumeContinuation3(
    @JvmField val driver: MalwareScanner,
    @Nullable completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    @JvmField var input: Any? = null
    @JvmField var scratch: Any? = null

    /**
     * Stores the outcome and sets the top bit of label before re-entering the scan with this same
     * object as its continuation.
     */
    @Nullable public override fun invokeSuspend(@NotNull input: Result<Any?>): Any? {
        result = input
        label = label or Int.MIN_VALUE
        return suspend { driver.scan() }.startCoroutineUninterceptedOrReturn(this)
    }
}
