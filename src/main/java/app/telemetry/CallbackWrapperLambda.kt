package app.telemetry

import com.belnevio.InMobileCallback
import com.belnevio.InMobileException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a block and reports its result or failure to an InMobileCallback.
 */
class CallbackWrapperLambda<T>(
    private val callId: Int,
    private val block: suspend CoroutineScope.() -> T,
    private val callback: InMobileCallback<T>
) : suspend (CoroutineScope) -> Unit {

    /**
     * runCatching also catches CancellationException, so cancellation goes to the callback instead
     * of propagating.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        // Failures that are not already InMobileExceptions are converted, tagged with the call id.
        runCatching {
            InMobileBridge.runTracked(callId, block)
        }
            .onSuccess { result: T ->
                callback.onComplete(result, null)
            }
            .onFailure { error: Throwable ->
                val exception = error as? InMobileException
                    ?: InMobileBridge.toInMobileException(error, callId.toString())
                // The failure path passes a null result; the success path passes a null error.
                callback.onComplete(null, exception)
            }
    }
}
