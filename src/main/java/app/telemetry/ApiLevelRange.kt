package app.telemetry

/** The Android API levels, both ends included, on which a datum can be collected. */
data class ApiLevelRange(val minApi: Int = 1, val maxApi: Int = Int.MAX_VALUE)
