/*
 * Suspend function that starts a shell process for the given commands on the IO dispatcher. It
 * then launches a job in the caller's scope that hands the process and timeout to
 * ProcessTerminator. ProcessLinesReader receives that job, the process, the line count and an
 * ObjectRef shared with the caller, and is passed to readOutput.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

private class ProcessRunnerLambda(
    private val commands: Array<String>,
    private val timeoutMillis: Long,
    private val lines: Int,
    private val result: Ref.ObjectRef<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val process = withContext(Dispatchers.IO) { ShellCommandCoroutine(commands)() }
        val job = scope.launch { ProcessTerminator.terminate(timeoutMillis, process) }
        val reader = ProcessLinesReader(job, process, lines, result)
        process.readOutput(reader)
    }
}
