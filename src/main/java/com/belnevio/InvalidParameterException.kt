package com.belnevio

/**
 * A caller passed a missing or malformed argument.
 */
class InvalidParameterException(message: String) : InMobileException(message)
