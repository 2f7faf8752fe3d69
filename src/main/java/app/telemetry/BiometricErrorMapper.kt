package app.telemetry

import androidx.biometric.BiometricPrompt

object BiometricErrorMapper {

    /**
     * Translates biometric error codes to their constant names.
     *
     * @param code the integer error code.
     * @return the corresponding constant name as a String (e.g. `"BIOMETRIC_ERROR_CANCELED"`).
     *         Returns `"BIOMETRIC_ERROR_UNKNOWN"` for any value not in the known set.
     */
    fun errorName(code: Int): String = when (code) {
        BiometricPrompt.ERROR_HW_UNAVAILABLE -> "BIOMETRIC_ERROR_HW_UNAVAILABLE"
        BiometricPrompt.ERROR_UNABLE_TO_PROCESS -> "BIOMETRIC_ERROR_UNABLE_TO_PROCESS"
        BiometricPrompt.ERROR_TIMEOUT -> "BIOMETRIC_ERROR_TIMEOUT"
        BiometricPrompt.ERROR_NO_SPACE -> "BIOMETRIC_ERROR_NO_SPACE"
        BiometricPrompt.ERROR_CANCELED -> "BIOMETRIC_ERROR_CANCELED"
        BiometricPrompt.ERROR_LOCKOUT -> "BIOMETRIC_ERROR_LOCKOUT"
        BiometricPrompt.ERROR_VENDOR -> "BIOMETRIC_ERROR_VENDOR"
        BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> "BIOMETRIC_ERROR_LOCKOUT_PERMANENT"
        BiometricPrompt.ERROR_USER_CANCELED -> "BIOMETRIC_ERROR_USER_CANCELED"
        BiometricPrompt.ERROR_NO_BIOMETRICS -> "BIOMETRIC_ERROR_NO_BIOMETRICS"
        BiometricPrompt.ERROR_HW_NOT_PRESENT -> "BIOMETRIC_ERROR_HW_NOT_PRESENT"
        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> "BIOMETRIC_ERROR_NEGATIVE_BUTTON"
        BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> "BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL"
        BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED -> "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED"
        else -> "BIOMETRIC_ERROR_UNKNOWN"
    }
}
