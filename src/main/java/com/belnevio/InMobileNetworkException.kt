/*
 * Wraps a message in an InMobileException tagged ErrorCode.SERVER_ERROR.
 */
package com.belnevio

class InMobileNetworkException(message: String) : InMobileException(message, InMobileException.ErrorCode.SERVER_ERROR)
