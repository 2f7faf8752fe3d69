/*
 * Checked exception that carries a challenge protocol error as data: the error type, the result
 * code and, when the error concerns one field, that field.
 */
package com.adyen.threeds2.internal.exception;

import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.ResultCode;

/**
 * A challenge message that breaks the protocol; the error type and result code say how.
 */
public final class ThreeDS2ChallengeException extends Exception {
    private final ErrorType errorType;
    private final ResultCode resultCode;
    private final MessageField messageField;

    /**
     * For errors not tied to a field; getMessageField then returns null.
     */
    public ThreeDS2ChallengeException(String message, ErrorType errorType, ResultCode resultCode) {
        this(message, errorType, resultCode, null);
    }

    public ThreeDS2ChallengeException(String message, ErrorType errorType, ResultCode resultCode,
                                      MessageField messageField) {
        // The JSON readers pass the field's identifier as this message.
        super(message);
        this.errorType = errorType;
        this.resultCode = resultCode;
        this.messageField = messageField;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public MessageField getMessageField() {
        return messageField;
    }
}
