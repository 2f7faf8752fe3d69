package app.telemetry

internal class ShellCommandCoroutine(private val command: Array<String>) {
	/**
	 * This returns once the process starts, without waiting. The caller must drain its streams and
	 * wait for exit.
	 */
	suspend operator fun invoke(): Process {
		val runtime = Runtime.getRuntime()
		return runtime.exec(command)
	}
}
