/*
 * Uploads the chosen logs to the configured log URL and returns the transaction ID that was used.
 * Requested logs are mapped to server config types, and the request is rejected if none are known.
 * A transaction ID is then taken from the caller or generated. apiCore builds the payload, network
 * uploads it, and apiCore parses the response.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEConstants
import java.util.UUID

/**
 * Encapsulates the algorithm for submitting logs.
 */
internal class LogSubmitter(
    private val logs: Collection<MMEConstants.Logs>?,
    private val transactionId: String?,
    private val sdkHolder: ThreatSignatureSync,
    private val extraFields: Map<String, String>?,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?,
    private val type: MMEConstants.MLEventType?
) {

    suspend operator fun invoke(): Map<String, String> {
        // map logs to their server log config types
        val bicLogsToUpload = logs?.mapNotNull { ClientLookup.findByLogType(it) } ?: listOf()
        // Digest querying counts as a valid request by itself, so the check below does not throw
        // when it is the only log asked for.
        val digestQuerying = logs?.contains(MMEConstants.Logs.ANDROID_MESSAGE_DIGEST) == true

        // handle edge cases where no known logs sent
        if (bicLogsToUpload.isEmpty() && !digestQuerying && !logs.isNullOrEmpty()) {
            // Throws only when logs were given but none mapped and no digest was asked for; null
            // or empty logs pass on with an empty list.
            throw InvalidParameterException("Selected logs are not in the server log config: $logs")
        }

        // uses user-defined transaction ID if provided
        val transactionId = if (transactionId.isNullOrEmpty()) {
            UUID.randomUUID().toString()
        } else transactionId

        val logURL = sdkHolder.stateManager.getConfig().logURL
            ?: throw InvalidParameterException("No log URL provided during setup.")

        val uploadable = sdkHolder.apiCore.buildRequest(
            bicLogsToUpload,
            digestQuerying,
            extraFields,
            transactionId,
            disclosures,
            type
        )

        // requireNotNull throws IllegalArgumentException before any upload if buildRequest
        // returned null.
        val response = sdkHolder.network.uploadPayload(logURL, requireNotNull(uploadable))
        sdkHolder.apiCore.parsePayload(response)

        // This is the ID actually sent with the request, whether it was supplied or generated.
        return mapOf("transactionId" to transactionId)
    }
}
