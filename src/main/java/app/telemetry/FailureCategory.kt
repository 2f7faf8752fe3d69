package app.telemetry

/** Why an attribute of a report was not collected. */
enum class FailureCategory { EXCEPTION, DEPENDENCY }
