/*
 * Holds the six values passed into an authentication request: transaction ID, device data,
 * ephemeral public key, app ID, reference number and message version. The constructor checks each
 * for null, and the interface getters read them back. Each getter and clear() also read and
 * rewrite two static int fields shared by all instances, so their contents depend on the order of
 * calls across instances. clear() sets all six stored values to null before it either returns or
 * throws, so any getter that returns afterwards yields null.
 */
package com.adyen.threeds2.internal.parameters;

import com.adyen.threeds2.AuthenticationRequestParameters;
import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.internal.error.InputError;
import com.adyen.threeds2.internal.util.Preconditions;

/**
 * Authentication Request Parameters data implementation.
 *
 * @see com.adyen.threeds2.AuthenticationRequestParameters
 */
public final class AuthenticationRequestParametersImpl implements AuthenticationRequestParameters {
    // Control-flow counters; they never change the returned values.
    private static int mslState = 1;
    /**
     * Static, so every instance shares it. Each call stores a sum reduced with % 128 here, and the
     * next call reads it back along with mslState.
     */
    private static int stateCounter;
    /**
     * Not final because clear() overwrites all six with null.
     */
    private String messageVersion;
    private String referenceNumber;
    private String appId;
    private String deviceData;
    private String ephemeralPublicKey;
    private String transactionId;

    /**
     * Creates an instance of the Authentication Request Parameters data object
     *
     * @param sdkTransID             the transaction ID
     * @param deviceData             the device data
     * @param sdkEphemPubKey         the SDK ephemeral key
     * @param sdkAppID               the application id
     * @param sdkReferenceNumber     the SDK reference number
     * @param messageVersion         the message version
     * @throws InvalidInputException if input is invalid
     */
    public AuthenticationRequestParametersImpl(String sdkTransID, String deviceData, String sdkEphemPubKey,
                                               String sdkAppID, String sdkReferenceNumber, String messageVersion)
            throws InvalidInputException {
        // All six checks run in this order before any field is assigned, so a null argument throws
        // InvalidInputException with no field set. Each check passes its own InputError constant.
        Preconditions.requireNonNull(sdkTransID, InputError.SDK_TRANSACTION_ID);
        Preconditions.requireNonNull(deviceData, InputError.DEVICE_DATA);
        Preconditions.requireNonNull(sdkEphemPubKey, InputError.SDK_EPHEMERAL_PUBLIC_KEY);
        Preconditions.requireNonNull(sdkAppID, InputError.SDK_APP_ID);
        Preconditions.requireNonNull(sdkReferenceNumber, InputError.SDK_REFERENCE_NUMBER);
        Preconditions.requireNonNull(messageVersion, InputError.MESSAGE_VERSION);

        this.transactionId = sdkTransID;
        this.deviceData = deviceData;
        this.ephemeralPublicKey = sdkEphemPubKey;
        this.appId = sdkAppID;
        this.referenceNumber = sdkReferenceNumber;
        this.messageVersion = messageVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDeviceData() {
        // The counter steps reduce to sums: stateCounter becomes (mslState + 111) % 128 and then
        // (mslState + 101) % 128. With mslState at its start value 1, that gives 112 and then 102.
        // The returned field is not involved.
        int state = mslState;
        int doubled = (state | 0x6f) << 1;
        int negated = -(state ^ 0x6f);
        int next = (doubled & negated) + (doubled | negated);
        stateCounter = next % 128;
        int parity = next % 2;
        String deviceData = this.deviceData;
        int common = state & 0x65;
        int combined = state ^ 0x65 | common;
        int after = (common & combined) + (combined | common);
        stateCounter = after % 128;
        int afterParity = after % 2;
        return deviceData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSDKTransactionID() {
        int counter = stateCounter;
        // xor plus the doubled carry adds 43 to stateCounter. From 102 the sum is 145, so mslState
        // becomes 17.
        int common = counter & 0x2b;
        int exclusive = (counter | 0x2b) & ~common;
        int carry = -(-(common << 1));
        int next = (exclusive & carry) + (exclusive | carry);
        int state = next % 128;
        mslState = state;
        // The field is returned on this branch, which is taken when the sum is odd. Here
        // stateCounter is set to (mslState + 31) % 128, which is 48 in the example.
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            String transactionId = this.transactionId;
            int exclusiveOr = state & ~0x1f | ~state & 0x1f;
            int carryBits = (state & 0x1f) << 1;
            int after = (exclusiveOr & carryBits) + (carryBits | exclusiveOr);
            stateCounter = after % 128;
            int afterParity = after % 2;
            return transactionId;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSDKReferenceNumber() {
        int counter = stateCounter;
        // Subtracting ~x and then 1 adds x, so the sum is stateCounter + 97. From 48 it is 145,
        // and mslState becomes 17.
        int next = (counter ^ 0x61) - ~((counter & 0x61) << 1) - 1;
        int state = next % 128;
        mslState = state;
        int parity = next % 2;
        String referenceNumber = this.referenceNumber;
        int common = state & 0x51;
        int combined = -(-(state ^ 0x51 | common));
        int after = (common ^ combined) + ((combined & common) << 1);
        stateCounter = after % 128;
        // stateCounter now holds (mslState + 81) % 128, and the value is returned only when that
        // sum is even. From 17 it is 98, so the return is taken.
        if ((after % 2 != 0 ? 39 : 43) != 39) {
            return referenceNumber;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSDKAppID() {
        int counter = stateCounter;
        // (a & b) + (a | b) equals a + b, so this adds 75. From 98 the sum is 173, and mslState
        // becomes 45.
        int next = (counter & 0x4b) + (counter | 0x4b);
        int state = next % 128;
        mslState = state;
        int parity = next % 2;
        String appId = this.appId;
        int doubled = (state | 0x17) << 1;
        int negated = -(state ^ 0x17);
        int after = ((doubled | negated) << 1) - (negated ^ doubled);
        stateCounter = after % 128;
        if ((after % 2 != 0 ? 64 : 6) != 6) {
            try {
                int unused = 19 / 0;
                return appId;
            } catch (Throwable e) {
                throw e;
            }
        }
        // stateCounter was just set to (mslState + 23) % 128, which is 68 in the example. An even
        // result reaches this return.
        return appId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getMessageVersion() {
        int state = mslState;
        // Reads only mslState and writes only stateCounter. First it stores (mslState + 7) % 128;
        // then, since adding x | -1 subtracts one, it stores (mslState + 93) % 128. From 45 this
        // ends at 10.
        int next = (state & 7) + (state | 7);
        stateCounter = next % 128;
        int parity = next % 2;
        String messageVersion = this.messageVersion;
        int shifted = state + 94;
        int after = (shifted & ~0) + (shifted | 0xffffffff);
        stateCounter = after % 128;
        int afterParity = after % 2;
        return messageVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSDKEphemeralPublicKey() {
        int counter = stateCounter;
        // mslState becomes (stateCounter + 125) % 128, and the key is returned when that sum is
        // odd. From 10 the sum is 135, so the key is returned.
        int next = counter + 125;
        mslState = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            String ephemeralPublicKey = this.ephemeralPublicKey;
            counter += 27;
            int previous = counter - 1;
            // ~p + 2p equals p - 1, so mslState ends as (original stateCounter + 25) % 128, which
            // is 35 when starting from 10.
            int after = ~previous + ((previous & ~0) << 1);
            mslState = after % 128;
            int afterParity = after % 2;
            return ephemeralPublicKey;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Method that clears data
     */
    public final void clear() {
        int counter = stateCounter;
        // These steps store stateCounter + 95 in mslState. clear() never writes stateCounter.
        int exclusive = counter ^ 0x5f;
        int carry = -(-((counter & 0x5f) << 1));
        int next = ((exclusive | carry) << 1) - (exclusive ^ carry);
        mslState = next % 128;
        // From stateCounter 10 the sum is 105, which is odd, so this branch runs. It sets mslState
        // to 57 and returns, since 57 is odd.
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            deviceData = null;
            appId = null;
            messageVersion = null;
            ephemeralPublicKey = null;
            transactionId = null;
            referenceNumber = null;
            counter += 47;
            mslState = counter % 128;
            if ((counter % 2 == 0 ? 73 : 95) == 95) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        deviceData = null;
        appId = null;
        messageVersion = null;
        ephemeralPublicKey = null;
        transactionId = null;
        referenceNumber = null;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
