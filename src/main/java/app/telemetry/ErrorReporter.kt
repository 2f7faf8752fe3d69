package app.telemetry

object ErrorReporter {
    /**
     * Forwards a non-null [e] to [LogDispatcher.errorThrowable].
     */
    fun reportError(e: Throwable?) {
        // Null is dropped here, so callers can pass an optional failure directly.
        if (e != null) LogDispatcher.errorThrowable(e)
    }
}
