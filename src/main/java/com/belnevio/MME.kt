package com.belnevio

import app.telemetry.ApiClient
import app.telemetry.ConfigFactory
import app.telemetry.DeviceTokenRepository
import app.telemetry.PayloadParser
import app.telemetry.SendPayloadLambda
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
    ): ByteArray? = coroutineScope { SendPayloadLambda(this@MME, logs, customLog, logName, disclosures, eventType)(this) }

    /** Verifies, decrypts and applies a server reply; returns what it carried. */
    suspend fun handlePayload(bytes: ByteArray): Map<String, Any> = PayloadParser(payloads, bytes).parse()
}
