/*
 * Defines the contract for biometric checks, which Koin binds to FingerprintAuthenticator: reading
 * state, storing a baseline, checking availability, and prompting.
 */
package app.telemetry

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

interface FingerprintGate {
    val fingerprintState: AuthEventInfo
    fun storeDeviceAccess()
    fun isAvailable(): Boolean

    @RequiresApi(Build.VERSION_CODES.M)
    fun authenticate(
        activity: FragmentActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        callback: BiometricPrompt.AuthenticationCallback
    )
}
