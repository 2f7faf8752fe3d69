/*
 * Holds the error texts for the telemetry code. Each entry is a const val, so the compiler copies
 * the string into every place that uses it, and code compiled against an older copy keeps the old
 * text until it is rebuilt. Nothing groups the entries except the order they are declared in, so
 * find an entry by its subject rather than by its position.
 */
package app.telemetry

internal object ErrorMessages {
    const val UnexpectedError = "An unexpected error has occurred"
    const val ServerCommunicationFailed = "Failed to communicate with the server"
    const val ResponseDigestValidationFailed = "Failed to validate response digest"
    const val PayloadCompressionFailed = "Failed to compress payload"
    const val InvalidVersionFormat = "Invalid version format"
    const val MalwareSignatureOutdated = "Malware signature file is out of date"
    const val WifiPermissionDisabled = "Wifi permission is disabled"
    const val RequestListInvalidValue = "Request list contains an invalid value"
    const val DeviceNotInitialized = "The device is not initialized"
    const val PendingMessagesFailed = "Failed to handle pending messages payload"
    /**
     * This entry, AccountGuidMissing and ContextMissing all name the initialize step in their
     * text.
     */
    const val ServerKeysMessageMissing = "ServerKeysMessage is null or empty during initialize"
    const val ReplayMessageOutdated = "Replay detection message version outdated"
    const val InvalidServerResponse = "Invalid response from the server"
    const val ServerUrlMissing = "ServerURL parameter is null or empty"
    const val MalwareSignatureCorrupt = "Malware signature file is corrupt"
    const val SigfileNotFound = "Could not find a valid sigfile"
    const val DeviceRooted = "Device is rooted"
    const val ReplayMessageExpired = "Replay detection message expired"
    const val ResponseSignatureValidationFailed =
        "Failed to validate response payload signature"
    const val AccountGuidMissing = "AccountGUID is null or empty during initialize"
    const val NoEnrolledBiometrics =
        "There is no enrolled supported biometrics on the device"
    const val MalwareFound = "Malware found on the device"
    /**
     * This has the same text as InvalidServerResponse, so a message caught later cannot show which
     * of the two constants was used; only the throw site can tell them apart.
     */
    const val InvalidServerResponseAlt = "Invalid response from the server"
    const val ListTypeMissing = "ListType parameter is null or empty"
    /**
     * CustomLogPayloadLambda throws this only when its logs map is null.
     */
    const val CustomLogParameterMissing = "CustomLog parameter is null or empty"
    const val ServerKeysDeserializeFailed = "Failed to deserialize the server keys"
    const val CustomResponseMessageMissing =
        "The custom response message parameter is null or empty"
    const val RootSignatureFileMissing = "Root signature file is null or empty"
    const val LogsNotInServerConfig = "Selected logs are not in the server log config"
    const val BiometricHardwareUnavailable = "Biometric hardware is not available"
    /**
     * The text names initializeCore() literally, so renaming that function leaves this message
     * pointing at the old name.
     */
    const val InitializeCoreNotCalled = "initializeCore() was not called"
    const val ResponseMissingKeys =
        "Failed to validate response payload due to missing keys"
    const val CustomerResponseSendFailed = "Failed to send customer response payload"
    const val RequestListMissing = "Request list is null or empty"
    const val InitializeDeviceCompromised =
        "Initialize failed, device is compromised"
    const val DeviceNotRegistered = "The device is not registered"
    const val ContextMissing = "Context is null during initialize"
    /**
     * Several texts say "null or empty", as this one does; each caller does its own check, because
     * this object holds only strings.
     */
    const val MalwareSignatureFileMissing = "Malware signature file is null or empty"
    const val SdkLicenseExpired = "The SDK license is expired"
    const val RootSignatureFileCorrupt = "Root signature file is corrupt"
    const val GpsPermissionDisabled = "GPS permission is disabled"
    const val LockScreenNotEnabled = "Lock screen is not enabled"
    const val InMobilePropertiesLoadFailed = "Failed to load inmobile properties"
    const val ServerKeysVerifyFailed = "Failed to verify the server keys"
    /**
     * This shares the "Replay detection" prefix with ReplayMessageOutdated and
     * ReplayMessageExpired, so a filter on that prefix matches all three.
     */
    const val ReplayDuplicateMessageId = "Replay detection duplicate message ID"
    const val PayloadDecompressionFailed = "Failed to decompress payload"
    const val ServerPayloadMissing = "The payload from the server is null or empty"
    const val EntitlementMissing = "InMobile or InAuthenticate entitlement missing"
    const val DeviceRootCloaked = "Device root is cloaked"
    const val InAuthenticateMessageMissing = "InAuthenticateMessage is null or empty"
    const val LocalModelSignatureCorrupt =
        "Local model signature file(s) are corrupt"
    const val DigestVersionCodeInvalid =
        "Failed to generate message digest, version code invalid"
    const val DeviceVersionNotSupported = "The device version is not supported"
}
