package app.telemetry

/**
 * Log message when unregistration with the server fails.
 */
object UnregisterFailureMessage : () -> String {

    /**
     * Fixed text; it tells readers cleanup continues despite the failed unregistration.
     */
    override fun invoke(): String =
        "Unregistration with the server failed. Cleanup will proceed anyway."
}
