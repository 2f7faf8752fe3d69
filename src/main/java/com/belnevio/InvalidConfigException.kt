package com.belnevio

/**
 * The SDK configuration could not be read or is incomplete.
 */
class InvalidConfigException(message: String) : InMobileException(message)
