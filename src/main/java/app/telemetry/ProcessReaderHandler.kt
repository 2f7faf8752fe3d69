/*
 * Runs a reader callback, then cancels the job and destroys the process.
 */
package app.telemetry

import kotlinx.coroutines.Job
import java.io.BufferedReader

 class ProcessReaderHandler (
    private val readerAction: (BufferedReader) -> Unit,
    private val job: Job,
    private val process: Process

) : (BufferedReader) -> Unit {
    override fun invoke(reader: BufferedReader) {
        readerAction(reader)
        // Skipped when readerAction throws.
        job.cancel()
        process.destroy()
    }
}
