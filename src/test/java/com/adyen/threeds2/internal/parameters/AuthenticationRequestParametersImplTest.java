/*
 * Checks that AuthenticationRequestParametersImpl rejects a null in any of its six constructor
 * arguments with InvalidInputException whose message is the name of the matching InputError.
 */
package com.adyen.threeds2.internal.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.internal.error.InputError;

import org.junit.Test;

public class AuthenticationRequestParametersImplTest {
    @Test
    public void eachNullFieldThrowsInvalidInputNamingIt() {
        for (InputError error : InputError.values()) {
            String[] args = {"t", "d", "k", "a", "r", "2.1.0"};
            // Relies on InputError's constants being declared in constructor-argument order, so
            // ordinal 0 nulls the first argument.
            args[error.ordinal()] = null;
            InvalidInputException e = assertThrows(InvalidInputException.class,
                    () -> new AuthenticationRequestParametersImpl(args[0], args[1], args[2], args[3], args[4], args[5]));
            assertEquals(error.name(), e.getMessage());
        }
    }
}
