package app.telemetry

import java.io.BufferedReader
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class ProcessLinesReader(
    @JvmField val artifact: Job,
    @JvmField val wrapperType: Process,
    @JvmField val accessor: Int,
    @JvmField val matcher: Ref.ObjectRef<String>
) : Lambda<Unit>(1), (BufferedReader) -> Unit {

    /**
     * Reads exactly accessor lines. If the stream ends first, readLine returns null and the text
     * "null" is appended for that line.
     */
    override fun invoke(reader: BufferedReader) {
        val sb = StringBuilder()
        for (i in 0 until accessor) {
            sb.append(reader.readLine())
            sb.append('\n')
        }
        // The joined text goes out through matcher. The job is then cancelled and the process
        // destroyed, so no more output is read.
        matcher.element = sb.toString()
        artifact.cancel()
        wrapperType.destroy()
    }
}
