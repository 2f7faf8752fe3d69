package app.telemetry

/**
 * Shared DetectionResult instance whose text is the fixed label.
 */
object NotApplicable : DetectionResult {
    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    override fun toString(): String {
        return "Not Applicable"
    }
}
