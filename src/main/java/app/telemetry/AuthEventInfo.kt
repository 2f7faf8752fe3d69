package app.telemetry

/**
 * A null fingerprintSetChanged is distinct from false. recordedResults may be empty.
 */
data class AuthEventInfo(
    val recordedResults: List<BiometricResult>,
    val fingerprintSetChanged: Boolean?
)
