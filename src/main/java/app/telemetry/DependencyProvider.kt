package app.telemetry

/** The attributes of a fingerprint report that whether the fingerprint set changed depends on. */
object DependencyProvider {
    fun statusMarker(): Marker = FeatureName("fp_status")

    fun checkedAtMarker(): Marker = FeatureName("fp_checked_at")

    fun resultMarker(): Marker = FeatureName("fp_result")
}
