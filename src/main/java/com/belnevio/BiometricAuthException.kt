package com.belnevio

/**
 * A biometric prompt ended with an error; [errorCode] is the androidx.biometric error code.
 */
class BiometricAuthException(val biometricErrorCode: Int, val errorString: CharSequence) :
    InMobileException("Biometric authentication failed ($biometricErrorCode): $errorString")
