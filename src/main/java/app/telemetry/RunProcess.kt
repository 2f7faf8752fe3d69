package app.telemetry

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts a process for [commands] on the IO dispatcher, launches a job in [scope]
 * bound to [delayMillis] and the process, then reads the process output.
 *
 * @param scope the [CoroutineScope] used to launch the job.
 * @param commands the command and its arguments used to start the process.
 * @param delayMillis time in milliseconds handed to the launched job.
 * @param outputRef a [Ref] handed to the output reader.
 */
suspend fun runProcess(
    scope: CoroutineScope,
    commands: Array<String>,
    delayMillis: Long,
    outputRef: Ref.ObjectRef<String>,
) {
    // The process must exist before the job and the reader, since both receive it; starting it
    // runs on the IO dispatcher, off the caller's thread.
    val process =
        withContext(Dispatchers.IO) { ShellCommandCoroutine(commands)() }

    // Job bound to delayMillis and the running process
    val job = scope.launch { DelayedProcessDestroyer(delayMillis = delayMillis, process = process)(this) }

    // Read the process output together with the launched job
    process.readOutput(reader = ProcessOutputReader(job = job, outputRef = outputRef, process = process ))
}
