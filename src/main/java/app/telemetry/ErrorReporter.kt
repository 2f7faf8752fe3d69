package app.telemetry

/**
 * Forwards a non-null [e] to [ProviderRegistry.report].
 */
fun reportError(e: Throwable?) {
    // Null is dropped here, so callers can pass an optional failure directly.
    if (e != null) ProviderRegistry.report(e)
}
