package app.telemetry

/**
 * Each level has a message form with extra arguments and a Throwable form. log takes the priority
 * explicitly.
 */
interface Logger {
	public fun trace()

	public fun d(message: String?, vararg args: Any)

	public fun d(t: Throwable?)

	public fun i(message: String?, vararg args: Any)

	public fun i(t: Throwable?)

	public fun w(message: String?, vararg args: Any)

	public fun w(t: Throwable?)

	public fun e(message: String?, vararg args: Any)

	public fun e(t: Throwable?)

	public fun v(message: String?, vararg args: Any)

	public fun v(t: Throwable?)

	public fun wtf(message: String?, vararg args: Any)

	public fun wtf(t: Throwable?)

	public fun log(priority: Int, message: String?, vararg args: Any)

	public fun log(priority: Int, tag: String?, message: String?, vararg args: Any)

	public fun log(priority: Int, t: Throwable?)
}
