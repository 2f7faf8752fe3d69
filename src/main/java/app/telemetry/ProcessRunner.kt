/*
 * Starts an external command on the IO dispatcher and hands its output to a callback through
 * readOutput, with a time limit. A job in the caller's scope destroys the process after
 * delayMillis. Once the callback returns or throws, that job is cancelled and the process is
 * destroyed.
 */
package app.telemetry

import java.io.BufferedReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ProcessRunner(
    private val command: Array<String>,
    private val delayMillis: Long,
    private val onOutput: (BufferedReader) -> Unit,
) {
    suspend fun run(scope: CoroutineScope) {
        val process = withContext(Dispatchers.IO) {
            ProcessBuilder().command(*command).start()
        }
        // Stops the process if it is still running after delayMillis.
        val destroyerJob = scope.launch {
            delay(delayMillis)
            process.destroy()
        }
        process.readOutput { reader ->
            try {
                onOutput(reader)
            } finally {
                destroyerJob.cancel()
                process.destroy()
            }
        }
    }
}
