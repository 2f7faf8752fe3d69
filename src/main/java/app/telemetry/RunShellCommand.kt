/*
 * Launches the command array as a separate process through Runtime.exec.
 */
package app.telemetry

private suspend fun runShellCommand(
    command: Array<String>,
): Process = Runtime.getRuntime().exec(command)
