/*
 * Read-only view of the values an authentication request carries, each given as a string.
 */
package com.adyen.threeds2;

/**
 * The parameters of an authentication request.
 */
public interface AuthenticationRequestParameters {
    String getDeviceData();

    String getSDKTransactionID();

    String getSDKAppID();

    String getSDKReferenceNumber();

    String getSDKEphemeralPublicKey();

    String getMessageVersion();
}
