package app.telemetry

/**
 * Names of the public operations, by the code each entry point hands to [InMobileBridge]. The
 * names are counted in the API stats and head the breadcrumbs of error reports.
 */
object OperationNames {
    private val names = mapOf(
        3001 to "start", 3002 to "startSuspend", 3003 to "sendDeviceData", 3004 to "sendDeviceDataDisclosures",
        3005 to "sendDeviceDataSuspend", 4001 to "sendPayloadMultipart", 4002 to "sendPayloadMultipartBlocking",
        4003 to "sendPayloadMultipartSuspendable", 5001 to "fetch", 5002 to "initialize", 5003 to "submitLogs",
        5004 to "sendLogs", 5005 to "clearSignatures", 5006 to "fetchRootInfo", 5007 to "logEvent", 5008 to "fetchLogs",
        5009 to "isRegistered", 5010 to "getSignature", 5011 to "collectSignatureMap", 5012 to "putSignature",
        5013 to "updateRemoteFlag", 5014 to "requestRemoteFlagUpdate", 5015 to "isMalwareFound",
        5016 to "fetchDeviceInfo", 5017 to "getScoringLog", 5018 to "fetchScoringLog", 5019 to "isNetworkAvailable",
        5020 to "authenticateBiometric",
    )

    /** Unknown codes are named by their number. */
    fun nameOf(code: Int): String = names[code] ?: code.toString()
}
