/*
 * Extension that hands any Exception to LogDispatcher as an error throwable.
 */
package app.telemetry

fun Exception.logException() {
    LogDispatcher.errorThrowable(this)
}
