package com.belnevio

/**
 * The server answered with a body the SDK cannot use.
 */
class InvalidResponseException(message: String) : InMobileException(message, InMobileException.ErrorCode.SERVER_ERROR)
