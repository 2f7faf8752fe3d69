package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

private class ProcessRunnerLambda(
    private val commands: Array<String>,
    private val seconds: Long,
    private val lines: Int,
    private val result: Ref.ObjectRef<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The process is started on the IO dispatcher.
        val process = withContext(Dispatchers.IO, ShellCommandCoroutine2(commands))
        // Launched in scope before the output is read, so it runs alongside the read, and the
        // reader receives its job.
        val job = scope.launch(block = ProcessTerminator(seconds, process))
        val reader = ProcessOutputReader2(job, process, lines, result)
        process.readProcessOutput(reader)
    }
}
