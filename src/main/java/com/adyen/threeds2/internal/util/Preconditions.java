package com.adyen.threeds2.internal.util;

import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.internal.error.InputError;

public final class Preconditions {
    private Preconditions() {
    }

    /**
     * @throws InvalidInputException naming the input when the value is null
     */
    public static void requireNonNull(Object value, InputError inputError) throws InvalidInputException {
        if (value == null) {
            throw new InvalidInputException(inputError.name(), null);
        }
    }
}
