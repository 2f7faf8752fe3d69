/*
 * Wraps a message in an InMobileException tagged ErrorCode.FAILED.
 */
package com.belnevio

class InMobileFailedException(message: String) : InMobileException(message, InMobileException.ErrorCode.FAILED)
