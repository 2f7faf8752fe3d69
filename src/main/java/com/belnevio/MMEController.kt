package com.belnevio

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.telemetry.ApiClient
import app.telemetry.AuthenticateAndUploadLambda
import app.telemetry.ConfigFactory
import app.telemetry.DeviceTokenRepository
import app.telemetry.InMobileKoin
import app.telemetry.NetworkClient
import app.telemetry.parsePendingMessages
import app.telemetry.UnregisterUploadCoroutine
import app.telemetry.RegistrationManager
import app.telemetry.SendLogsCoroutine
import app.telemetry.SignatureMapBuilder
import app.telemetry.ThreatSignatureSync
import kotlinx.coroutines.coroutineScope

/**
 * The online facade: the SDK talks to the server itself, at the URL the host passes in.
 */
class MMEController internal constructor(
    val apiHelper: ConfigFactory,
    val inMobile: ThreatSignatureSync,
    val stateManager: RegistrationManager,
    val inAuthenticate: DeviceTokenRepository,
    val network: NetworkClient,
    val payloads: ApiClient,
) {
    /**
     * Uploads [logs] (public log names) with [customLog] as custom event to [serverUrl]; [tag] is
     * the transaction id. Returns `{transactionId}`.
     */
    suspend fun sendLogs(
        serverUrl: String,
        logs: List<String> = emptyList(),
        customLog: Map<String, String>? = null,
        tag: String? = null,
        disclosures: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        eventType: MMEConstants.MLEventType? = null,
    ): Map<String, Any?> = coroutineScope { SendLogsCoroutine(this@MMEController, logs, customLog, tag, disclosures, eventType, serverUrl)(this) }

    /** Tells the server at the register URL that this device leaves, then clears the SDK's state. */
    suspend fun unregister(context: Context, serverUrl: String) {
        coroutineScope { UnregisterUploadCoroutine(inMobile)(this) }
    }

    /**
     * Fetches the signature lists [list] ("root", "malware", their keys ROOT_SIG and MW_SIG, or
     * LOG_CONFIG) from [serverUrl], the malware list at [version] when one is given; returns their
     * versions under both names.
     */
    suspend fun requestListUpdate(serverUrl: String, list: List<String>, version: String?): Map<String, Any> =
        SignatureMapBuilder(list, this, version, serverUrl)()

    /** The root check against the stored root list; [deepCheck] adds the Frida and emulator checks. */
    suspend fun getRootDetectionState(deepCheck: Boolean): RootLog = inMobile.updateRemoteFlag(deepCheck)

    /** Shows the biometric prompt; the outcome reaches [callback] and is recorded for the DEVICE_ACCESS log. */
    suspend fun authenticate(activity: FragmentActivity, info: BiometricPrompt.PromptInfo, callback: BiometricPrompt.AuthenticationCallback) {
        inMobile.authenticateBiometric(activity, info, callback)
    }

    /** Stores [deviceToken] and sends it to [serverUrl] (`update_inauthenticate_enrollment`). */
    suspend fun updateDeviceToken(deviceToken: String, serverUrl: String) {
        coroutineScope { AuthenticateAndUploadLambda(this@MMEController, deviceToken, serverUrl).invoke(this) }
    }

    /** The messages that the server at [serverUrl] holds for this device ([uniqueId] narrows them). */
    suspend fun getPendingMessagesFromServer(serverUrl: String, uniqueId: String?): List<InAuthenticateMessage> =
        parsePendingMessages(uniqueId, serverUrl)

    /** Acknowledges [message] to [serverUrl] with the customer's [response]; returns what the reply carried. */
    suspend fun sendCustomerResponse(
        serverUrl: String,
        message: InAuthenticateMessage?,
        response: String,
        deviceToken: String?,
        priority: String?,
    ): Map<String, Any> = payloads.parsePayload(network.uploadPayload(serverUrl, inAuthenticate.acknowledgeMessage(message, response, deviceToken, priority)))

    companion object {
        /** The controller of the SDK started by an entry point's Context. */
        @JvmStatic
        fun getInstance(): MMEController = InMobileKoin.koin.get()

        @JvmStatic
        fun getApiHelper(controller: MMEController): ConfigFactory = controller.apiHelper

        @JvmStatic
        fun getInMobile(controller: MMEController): ThreatSignatureSync = controller.inMobile
    }
}
