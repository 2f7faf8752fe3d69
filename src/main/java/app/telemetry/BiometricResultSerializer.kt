package app.telemetry

import kotlinx.serialization.KSerializer

/**
 * The private constructor stops code outside this class from creating it; serializer() always
 * returns the generated BiometricResult serializer.
 */
internal class BiometricResultSerializer private constructor() {
    fun serializer(): KSerializer<BiometricResult> =
        BiometricResult.serializer()
}
