package app.telemetry

import kotlinx.serialization.KSerializer

/**
 * The private constructor stops code outside this class from creating it; serializer() always
 * returns BiometricResultSerializer.instance.
 */
internal class EnrollmentSerializer private constructor() {
    fun serializer(): KSerializer<BiometricResult> =
        BiometricResultSerializer.instance
}
