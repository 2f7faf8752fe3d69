package com.adyen.threeds2.internal.error;

/**
 * The inputs that are checked before use.
 */
public enum InputError {
    SDK_TRANSACTION_ID,
    DEVICE_DATA,
    SDK_EPHEMERAL_PUBLIC_KEY,
    SDK_APP_ID,
    SDK_REFERENCE_NUMBER,
    MESSAGE_VERSION
}
