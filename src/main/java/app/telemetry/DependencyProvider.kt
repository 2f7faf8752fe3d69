package app.telemetry

/** The attributes of a fingerprint report that whether the fingerprint set changed depends on. */
object DependencyProvider {
    fun primaryMarker(): Marker = FeatureName("fp_status")

    fun secondaryMarker(): Marker = FeatureName("fp_checked_at")

    fun tertiaryMarker(): Marker = FeatureName("fp_result")
}
