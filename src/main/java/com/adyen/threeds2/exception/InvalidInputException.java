package com.adyen.threeds2.exception;

/**
 * Thrown when an input given to the SDK is invalid.
 */
public final class InvalidInputException extends RuntimeException {
    public InvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
