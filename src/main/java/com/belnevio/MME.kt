package com.belnevio

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.telemetry.ApiClient
import app.telemetry.BiometricAuthCoroutine
import app.telemetry.ConfigFactory
import app.telemetry.DeviceTokenCheck
import app.telemetry.DeviceTokenRepository
import app.telemetry.InMobileClient
import app.telemetry.MmeBiometricAuthCoroutine
import app.telemetry.PayloadParser
import app.telemetry.DeviceTokenUpdateLambda
import app.telemetry.BuildLogPayloadLambda
import app.telemetry.ThreatSignatureSync
import kotlinx.coroutines.coroutineScope

/**
 * The payload facade: builds the SDK's encrypted request payloads and reads the server's replies,
 * for hosts that move the bytes themselves (for example through [MMENetworking]).
 */
class MME internal constructor(
    val apiHelper: ConfigFactory,
    val payloads: ApiClient,
    val inMobile: ThreatSignatureSync,
    val inAuthenticate: DeviceTokenRepository,
) {
    /**
     * The aggregate-log payload of [logs] (log config names; null for every log the server's log
     * config names), with [customLog] as custom event and [logName] as transaction id.
     */
    suspend fun generateLogPayload(
        logs: List<String>? = null,
        customLog: Map<String, String>? = null,
        logName: String? = null,
        disclosures: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        eventType: MMEConstants.MLEventType? = null,
    ): ByteArray? = coroutineScope { BuildLogPayloadLambda(this@MME, logs, customLog, logName, disclosures, eventType)(this) }

    /**
     * Starts the SDK with the config of [accountGUID] and [serverKeysMessage] (the JSON of the
     * server keys); [userID] and [userDetails] become its appID and advertisingID.
     */
    suspend fun init(context: Context, accountGUID: String, serverKeysMessage: ByteArray, userID: String?, userDetails: String?) {
        InMobileClient.provider.fetch(context, accountGUID, apiHelper.createConfig(accountGUID, serverKeysMessage, userID, userDetails, null, null, null))
    }

    /** Verifies, decrypts and applies a server reply; returns what it carried. */
    suspend fun handlePayload(bytes: ByteArray): Map<String, Any> = PayloadParser(payloads, bytes).parse()

    /** The `request` payload of the signature lists [list] at [version] (null: the latest). */
    suspend fun generateListRequestPayload(list: List<String>, version: String?): ByteArray? =
        inMobile.apiCore.fetchSignatures(list, version)

    /**
     * The malware list request: a `request_delta` from the stored list to [version] (null: the
     * latest), or the whole list when none is stored.
     */
    suspend fun generateDeltaRequestPayload(requests: List<String>, version: String?): ByteArray =
        requireNotNull(inMobile.apiCore.fetchMalwareSigFile(requests, version))

    /** The root check against the stored root list; [deepCheck] adds the Frida and emulator checks. */
    suspend fun getRootDetectionState(deepCheck: Boolean): RootLog = inMobile.updateRemoteFlag(deepCheck)

    /** What the stored models give for [eventType]. */
    suspend fun getLocalModelState(eventType: MMEConstants.MLEventType): MLScoringLog = inMobile.getScoringLog(eventType)

    /** Shows the biometric prompt; the outcome reaches [callback] and is recorded for the DEVICE_ACCESS log. */
    suspend fun authenticate(activity: FragmentActivity, info: BiometricPrompt.PromptInfo, callback: BiometricPrompt.AuthenticationCallback) {
        coroutineScope { MmeBiometricAuthCoroutine(this@MME, activity, info, callback)(this) }
    }

    /** Waits for the prompt's outcome: the result, or [BiometricAuthException] on an error. */
    suspend fun authenticate(activity: FragmentActivity, info: BiometricPrompt.PromptInfo): BiometricPrompt.AuthenticationResult =
        BiometricAuthCoroutine(this, activity, info)()

    /** Stores [deviceToken] and returns the `update_inauthenticate_enrollment` payload that carries it. */
    suspend fun generateUpdateDeviceTokenPayload(deviceToken: String): ByteArray =
        coroutineScope { DeviceTokenUpdateLambda(this@MME, deviceToken)(this) }

    /** True when [deviceToken] is the token last stored; false on any error. */
    suspend fun isTokenUpdated(deviceToken: String): Boolean = DeviceTokenCheck(this, deviceToken).run()

    /** The `customer_messages_get` request for [uniqueId]; the reply goes to [handlePayload] ("messages"). */
    suspend fun generatePendingMessagesRequest(uniqueId: String?): ByteArray = inAuthenticate.sendPendingMessage(uniqueId)
}
