/*
 * Cancels the held signal on every invocation, whatever throwable (or null) is passed.
 */
package app.telemetry

import android.os.CancellationSignal

class CancelSignalHandler(private val signal: CancellationSignal) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        signal.cancel()
    }
}
