package app.telemetry

object BiometricErrorMapper {

    /**
     * Translates biometric error codes to their constant names.
     *
     * @param code the integer error code.
     * @return the corresponding constant name as a String (e.g. `"BIOMETRIC_ERROR_CANCELED"`).
     *         Returns `"BIOMETRIC_ERROR_UNKNOWN"` for any value not in the known set.
     */
    fun errorName(code: Int): String = when (code) {
        1 -> "BIOMETRIC_ERROR_HW_UNAVAILABLE"
        2 -> "BIOMETRIC_ERROR_UNABLE_TO_PROCESS"
        3 -> "BIOMETRIC_ERROR_TIMEOUT"
        4 -> "BIOMETRIC_ERROR_NO_SPACE"
        5 -> "BIOMETRIC_ERROR_CANCELED"
        7 -> "BIOMETRIC_ERROR_LOCKOUT"
        8 -> "BIOMETRIC_ERROR_VENDOR"
        9 -> "BIOMETRIC_ERROR_LOCKOUT_PERMANENT"
        10 -> "BIOMETRIC_ERROR_USER_CANCELED"
        11 -> "BIOMETRIC_ERROR_NO_BIOMETRICS"
        12 -> "BIOMETRIC_ERROR_HW_NOT_PRESENT"
        13 -> "BIOMETRIC_ERROR_NEGATIVE_BUTTON"
        14 -> "BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL"
        15 -> "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED"
        else -> "BIOMETRIC_ERROR_UNKNOWN"
    }
}
