/*
 * Supplies one fixed message for unhandled coroutine exceptions, the same on every call.
 */
package app.telemetry

/**
 * Message for unhandled exceptions.
 */
object UnhandledExceptionMessage: () -> String {
    override fun invoke(): String {
        return "An InMobile coroutine suffered an unhandled exception"
    }

}
