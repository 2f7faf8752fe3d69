package com.belnevio

/**
 * Base of every error the SDK reports to its callers. [errorCode] tells failures of the SDK itself
 * apart from failures of the server; the method code names the operation that failed.
 */
open class InMobileException @JvmOverloads constructor(
    message: String,
    val errorCode: ErrorCode = ErrorCode.FAILED,
) : Exception(message) {
    var methodCode: String? = null
        private set

    fun setMethodCode(methodCode: String?) {
        this.methodCode = methodCode
    }

    enum class ErrorCode { FAILED, SERVER_ERROR }
}
