/*
 * Serializable biometric outcome: result may be null, date is required, and the serial name is
 * fixed.
 */
package app.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.belnevio.sse.core.api.BiometricService.BiometricResult")
public data class BiometricResult(public final val result: String?, public final val date: String) {
}
