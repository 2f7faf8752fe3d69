/*
 * Reads all of a process's output to the end, trimmed, into outputRef, then cancels the given job
 * and destroys the process.
 */
package app.telemetry

import kotlinx.coroutines.Job
import java.io.BufferedReader
import kotlin.io.readText
import kotlin.jvm.internal.Ref

class ProcessOutputReader(
    private val job: Job,
    private val process: Process,
    private val outputRef: Ref.ObjectRef<String>,
) : (BufferedReader) -> Unit {
    override fun invoke(reader: BufferedReader) {
        outputRef.element = reader.readText().trim()
        job.cancel()
        process.destroy()
    }
}
