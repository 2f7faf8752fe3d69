/*
 * Runs a tracked request block and reports its outcome to the callback exactly once, either as
 * success with the result map or as failure with an exception.
 */
package app.telemetry

import com.belnevio.InMobileException
import com.belnevio.MMEWrapperCallback
import kotlinx.coroutines.CoroutineScope

class WrapperCallbackCoroutine(
    private val requestId: Int,
    private val block: suspend CoroutineScope.() -> Map<String, Any?>?,
    private val callback: MMEWrapperCallback
) {
    suspend fun invokeSuspend() {
        val result = try {
            InMobileBridge.runTracked(requestId, block)
        } catch (e: InMobileException) {
            callback.onComplete(false, null, e)
            return
        } catch (e: Throwable) {
            // Any other throwable is wrapped with the request id as text before it is reported.
            callback.onComplete(
                false,
                null,
                InMobileBridge.toInMobileException(e, requestId.toString()),
            )
            return
        }
        // The success callback runs outside the try so its own failures are not reported as request errors
        callback.onComplete(true, result, null)
    }
}
