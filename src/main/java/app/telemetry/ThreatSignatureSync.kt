/*
 * Exposes device security and signature operations over SecurityCoordinator, NetworkClient and
 * RegistrationManager, with each operation run through one InMobileBridge helper under its own
 * numeric code. Suspend methods use runTracked. Callback methods use runWithCallback and call the
 * matching suspend method inside it. Synchronous methods take a CoroutineContext and use
 * runBlockingOn, and their suspend counterparts pass in the caller's own coroutineContext.
 * syncSignatures compares stored hashes so that signature loading can skip keys that already
 * match, and initialize must register the device before other calls can see isRegistered as true.
 */
package app.telemetry

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.InMobileCallback
import com.belnevio.InvalidParameterException
import com.belnevio.MLScoringLog
import com.belnevio.MMEConstants
import com.belnevio.MMENetworking
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * The constructor properties are the only state; every method reads them and none reassigns them.
 */
class ThreatSignatureSync (
    internal val apiCore: SecurityCoordinator,
    internal val network: NetworkClient,
    val networking: MMENetworking,
    val payloads: ApiClient,
    internal val stateManager: RegistrationManager
) {

    companion object {
        @JvmStatic
        val instance: ThreatSignatureSync by lazy(InMobileLookup)
    }

    suspend fun collectSignatureMap(
        keys: Collection<String>,
        updateIntervalDays: Int? = null,
    ): Map<String, Any> {
        // Keys whose signatures already match are dropped by syncSignatures before the rest are
        // fetched.
        return InMobileBridge.runTracked(5011) {
            // The loader is built with the requested keys and this instance, then invoked with the
            // tracked block's receiver as its argument.
            SigfileLoaderBlock(keys, this@ThreatSignatureSync, updateIntervalDays)(this)
        }
    }

    fun authenticateBiometricBlocking(
        activity: FragmentActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        context: CoroutineContext?,
        callback: BiometricPrompt.AuthenticationCallback,
    ) {
        // The caller supplies the context; authenticateBiometric passes its own coroutine context
        // here, so the suspend and blocking forms share one code path.
        InMobileBridge.runBlockingOn(5020, context) {
            InMobileBiometricAuthCoroutine(this@ThreatSignatureSync, activity, promptInfo, callback)(this)
        }
    }

    suspend fun authenticateBiometric(
        activity: FragmentActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        callback: BiometricPrompt.AuthenticationCallback,
    ) {
        authenticateBiometricBlocking(activity, promptInfo, coroutineContext, callback)
    }

    suspend fun logEvent(
        logs: Collection<MMEConstants.Logs>? = null,
        metadata: Map<String, String>? = null,
        transactionId: String? = null,
        disclosures: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        eventType: MMEConstants.MLEventType? = null,
    ): Map<String, Any?> {
        return InMobileBridge.runTracked(5007) {
            // Unlike the signature loader, the submitter is invoked with no argument, so
            // everything it needs goes through its constructor.
            LogSubmitter(logs, transactionId, this@ThreatSignatureSync, metadata, disclosures, eventType)()
        }
    }

    @JvmOverloads
    fun fetchLogs(
        logs: List<MMEConstants.Logs>? = null,
        metadata: Map<String, String>? = null,
        transactionId: String? = null,
        disclosures: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        eventType: MMEConstants.MLEventType? = null,
        callback: InMobileCallback<Map<String, Any?>>
    ) {
        InMobileBridge.runWithCallback(5008, callback) {
            // eventType is passed on as the eventType argument of logEvent.
            logEvent(logs, metadata, transactionId, disclosures, eventType)
        }
    }

    fun fetchDeviceInfo(
        callback: InMobileCallback<MalwareLog>
    ) {
        InMobileBridge.runWithCallback(5016, callback) {
            apiCore.fetchMalwareLog()
        }
    }

    suspend fun submitLogs(
        metadata: Map<String, String>? = null,
        force: Boolean = false,
        transactionId: String? = null,
    ): Map<String, Any?> {
        return InMobileBridge.runTracked(5003) {
            // Logs, disclosures and event type are all passed as null, so only metadata and the
            // transaction id reach the submitter.
            LogSubmitter(null, transactionId, this@ThreatSignatureSync, metadata, null, null)()
        }
    }

    @JvmOverloads
    fun sendLogs(
        metadata: Map<String, String>? = null,
        callback: InMobileCallback<Map<String, Any?>>
    ) {
        InMobileBridge.runWithCallback(5004, callback) {
            // Only metadata is forwarded, so this callback form always submits with force = false
            // and no transaction id.
            submitLogs(metadata)
        }
    }

    suspend fun updateRemoteFlag(deepCheck: Boolean = false,
    ): RootLog =
        InMobileBridge.runTracked(5013) { apiCore.fetchRootLog(deepCheck) }

    // Drops every key whose local signature already matches its remote counterpart.
    internal suspend fun syncSignatures(keys: Collection<String>, updateIntervalDays: Int? = null): Set<String> {
        // Copying into a mutable set leaves the caller's collection untouched and merges duplicate
        // keys before removals start.
        val filtered = keys.toMutableSet()

        // A null or non-positive updateIntervalDays skips the recency check, so every requested key
        // goes through the hash comparison below.
        if (updateIntervalDays != null && updateIntervalDays > 0) {
            if (stateManager.isSigListStale(updateIntervalDays)) {
                // Once the update interval has passed every requested key is returned unfiltered
                // and no hash is fetched at all.
                return filtered
            }
        }

        if (filtered.contains("MW_SIG")) {
            // Both hashes are read the same way, through getSignature and getSigFileContent; the
            // local and remote values differ only by the "REMOTE_" key prefix.
            val localHash = fetchRemoteSignature("MW_SIG")
            val remoteHash = fetchRemoteSignature("REMOTE_MW_SIG")

            // If both reads return null, the equality holds but the null check fails, so MW_SIG
            // stays in the set and is loaded again.
            if (localHash != null && localHash == remoteHash) {
                filtered.remove("MW_SIG")
            }
        }

        if (filtered.contains("ROOT_SIG")) {
            val localHash = fetchRemoteSignature("ROOT_SIG")
            val remoteHash = fetchRemoteSignature("REMOTE_ROOT_SIG")

            // This check is the same as for MW_SIG with the operands swapped; a key is removed
            // only when both hashes are non-null and equal.
            if (localHash != null && remoteHash == localHash) {
                filtered.remove("ROOT_SIG")
            }
        }

        if (filtered.contains("LOG_CONFIG")) {
            val localHash = fetchRemoteSignature("LOG_CONFIG")
            val remoteHash = fetchRemoteSignature("REMOTE_LOG_CONFIG")

            // Here remoteHash is the one checked for null, but equality with a non-null value
            // still requires both hashes present. For example, local "x" and remote null keeps
            // LOG_CONFIG.
            if (remoteHash != null && remoteHash == localHash) {
                filtered.remove("LOG_CONFIG")
            }
        }

        return filtered
    }

    /**
     * This blocks the calling thread until the read finishes on the given context, so it can be
     * called outside a coroutine.
     */
    fun getSignature(listType: String, context: CoroutineContext?): String? {
        return InMobileBridge.runBlockingOn(5010, context) {
            apiCore.getSigFileContent(listType)
        }
    }

    suspend fun fetchRemoteSignature(key: String): String? {
        return getSignature(key, coroutineContext)
    }

    suspend fun putSignature(key: String, value: String): String? {
        return InMobileBridge.runTracked(5012) {
            apiCore.putSignature(key, value)
        }
    }

    fun fetchRootInfo(
        callback: InMobileCallback<Unit>
    ) {
        InMobileBridge.runWithCallback(5006, callback) {
            // The callback receives Unit once clearSignatures has run through its own tracked
            // block.
            clearSignatures()
        }
    }

    @JvmOverloads
    fun requestRemoteFlagUpdate(
        deepCheck: Boolean = false,
        callback: InMobileCallback<RootLog>
    ) {
        // The callback form runs the suspend updateRemoteFlag, which nests a second tracked block
        // under its own code.
        InMobileBridge.runWithCallback(5014, callback) {
            // The deepCheck flag defaults to false, so Java callers using the short overload always
            // send false.
            updateRemoteFlag(deepCheck)
        }
    }

    suspend fun clearSignatures() {
        InMobileBridge.runTracked(5005) {
            apiCore.clearSignatures()
        }
    }

    suspend fun getScoringLog(
        eventType: MMEConstants.MLEventType
    ): MLScoringLog {
        return InMobileBridge.runTracked(5017) {
            apiCore.getMlScoringLog(eventType)
        }
    }

    fun fetchScoringLog(
        eventType: MMEConstants.MLEventType,
        callback: InMobileCallback<MLScoringLog>
    ) {
        InMobileBridge.runWithCallback(5018, callback) {
            getScoringLog(eventType)
        }
    }

    fun isNetworkAvailable(
        context: CoroutineContext?
    ): Boolean {
        return InMobileBridge.runBlockingOn(5019, context) {
            network.isAvailable()
        }
    }

    suspend fun awaitNetworkAvailable(): Boolean {
        // The current coroutine's context is forwarded so the blocking check runs within it.
        return isNetworkAvailable(coroutineContext)
    }

    fun isRegistered(
        context: CoroutineContext?
    ): Boolean {
        return InMobileBridge.runBlockingOn(5009, context) {
            stateManager.isRegistered()
        }
    }

    suspend fun awaitRegistered(): Boolean {
        // This passes coroutineContext in the same way, keeping one registration check behind both
        // forms.
        return isRegistered(coroutineContext)
    }

    suspend fun isMalwareFound(): Boolean {
        // The result comes straight from SecurityCoordinator, wrapped only for tracking.
        return InMobileBridge.runTracked(5015) { apiCore.isMalwareFound() }
    }

    /**
     * Registers the device with the server at the config's register URL unless it already is;
     * returns whether the device is registered. [params] go with the request as a custom event.
     */
    suspend fun initialize(params: Map<String, String>? = null): Boolean {
        // Registration is attempted only when the state manager reports the device as
        // unregistered; otherwise no request is sent.
        if (!stateManager.isRegistered()) {
            val registerURL = stateManager.getConfig().registerURL
                ?: throw InvalidParameterException("No register URL provided during setup.")
            // requireNotNull throws IllegalArgumentException if no enrollment request could be
            // built, so nothing is uploaded in that case.
            val request = requireNotNull(apiCore.buildEnrollmentRequest(params))
            apiCore.parsePayload(network.uploadPayload(registerURL, request))
        }
        // The state is read again rather than assumed, so the return value is false if upload and
        // parsing left the device unregistered.
        return stateManager.isRegistered()
    }

    /** Sends every log the SDK collects under [key] as transaction id. */
    suspend fun logEventWithDefaults(
        key: String? = null,
        disclosures: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
    ): Map<String, Any?> = logEvent(MMEConstants.Logs.values().toList(), null, key, disclosures)
}
