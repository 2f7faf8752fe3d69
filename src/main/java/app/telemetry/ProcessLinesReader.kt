package app.telemetry

import java.io.BufferedReader
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class ProcessLinesReader(
    @JvmField val job: Job,
    @JvmField val process: Process,
    @JvmField val lineCount: Int,
    @JvmField val outputRef: Ref.ObjectRef<String>
) : Lambda<Unit>(1), (BufferedReader) -> Unit {

    /**
     * Reads exactly lineCount lines. If the stream ends first, readLine returns null and the text
     * "null" is appended for that line.
     */
    override fun invoke(reader: BufferedReader) {
        val sb = StringBuilder()
        for (i in 0 until lineCount) {
            sb.append(reader.readLine())
            sb.append('\n')
        }
        // The joined text goes out through outputRef. The job is then cancelled and the process
        // destroyed, so no more output is read.
        outputRef.element = sb.toString()
        job.cancel()
        process.destroy()
    }
}
