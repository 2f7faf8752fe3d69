/*
 * Kinds of protocol error a challenge message can report.
 */
package com.adyen.threeds2.internal.api.challenge.model.type

enum class ErrorType {
    DATA_ELEMENT_MISSING,
    DATA_ELEMENT_INVALID_FORMAT,
    MESSAGE_EXTENSION_MISSING
}
