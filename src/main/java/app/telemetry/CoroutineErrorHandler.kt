/*
 * Installs as a coroutine context's exception handler and passes every uncaught coroutine
 * exception, whatever the context, to LogDispatcher.infoThrowable.
 */
package app.telemetry

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogDispatcher.infoThrowable(exception)
    }
}
