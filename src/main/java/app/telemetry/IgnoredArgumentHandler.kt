package app.telemetry

/** Writes a value that could not be collected as null instead of reporting it as a failure. */
object IgnoredArgumentHandler : (DetectionResult) -> String? {
    override fun invoke(result: DetectionResult): String? = null
}
