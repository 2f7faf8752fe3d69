/*
 * Coordinates the SDK's device-security work: startup validation and registration, building opaque
 * request payloads, and taking apart server replies. `initialize` checks module versions,
 * dependencies, device files and parameters, then hands the decoded account data and server keys
 * to `stateManager.register`. The suspend `build`/`fetch` methods validate their inputs and
 * entitlements, then delegate to helper builders or `opaqueObjectService`, and return the payload
 * as bytes. `parsePayload` routes each object in a reply, by type, to the store that owns it and
 * returns the versions and results it collected. Many calls first run `requireInitialized` or
 * `checkEntitlements`, so registration has to come before them.
 */
package app.telemetry

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.belnevio.InAuthenticateMessage
import com.belnevio.InMobileFailedException
import com.belnevio.InMobileServerKeys
import com.belnevio.InMobileVersionInfo
import com.belnevio.InMobileVersionInfoService
import com.belnevio.InvalidParameterException
import com.belnevio.MLScoringLog
import com.belnevio.MMEConstants
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import com.belnevio.sse.models.ErrorData
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.RegistrationResponse
import com.belnevio.sse.models.Response
import com.belnevio.sse.models.SignatureData
import com.belnevio.sse.models.UbaData
import com.belnevio.sse.models.appobjects.UbaApplicationObject
import java.io.File
import java.util.ServiceLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

@Suppress(
    "ThrowsCount", "SwallowedException", "ReturnCount", "LongParameterList", "ComplexMethod",
    "NestedBlockDepth", "LongMethod", "SafeCastWithReturn"
)
/**
 * The constructor services are public vals because helpers such as `EventSubmitter`,
 * `RequestBuilder` and `RootDetectionLogCollector` receive this coordinator itself rather than the
 * individual services.
 */
class SecurityCoordinator(
    val appVerificationService: AndroidAppObjectGenerator,
    val crypto: CryptoStore,
    val dataManager: DatumResolver,
    val inAuthenticate: DeviceTokenRepository,
    val logCollectionService: LogConfigManager,
    val malwareService: MalwareScanner,
    val metadataService: MetadataService,
    val mlService: MlModelStore,
    val opaqueObjectService: ResponseProcessor,
    val remoteConfigRepo: RemoteConfigStore,
    val rootDetection: ConfigRepository,
    val serializer: JsonConverter,
    val stateManager: RegistrationManager,
) {
    /**
     * Builds the application objects that `fetchPayload` and the delta branch of
     * `fetchMalwareSigFile` wrap into payloads.
     */
    internal val appObjectFactory = ApplicationObjectFactory()

    /**
     * Collects version info from every service that `ServiceLoader` finds, requires the runtime
     * module's entry, and fails unless all other modules share its base version.
     */
    private fun prepareRuntime() {
        val versionInfos = ServiceLoader.load(InMobileVersionInfoService::class.java).map {
            it.getRuntimeVersionInfo()
        }
        // With no runtime entry this throws at once, and the message's newlines are removed so it
        // reads as one line.
        val sdkVersionInfo = versionInfos.firstOrNull {
            it.moduleId == "inmobile-runtime"
        } ?: throw InMobileFailedException(
            """
            InMobile runtime version info could not be validated.
            Please verify your InMobile dependency declarations and ensure that the
            AARs are not modified.
        """.trimIndent().replace("\n", "")
        )

        // Every entry equal to the runtime entry is removed, so only the other modules are
        // compared.
        val otherVersionInfos = versionInfos.filter { it != sdkVersionInfo }
        // The base is the text before the first hyphen, or the whole string if there is none:
        // "3.1.0-beta" gives "3.1.0", so a module at "3.1.0" passes and one at "3.2.0-rc" fails.
        val baseSdkVersion = sdkVersionInfo.versionNum.split("-")[0]
        val versionsMismatch = otherVersionInfos.any {
            it.versionNum.split("-")[0] != baseSdkVersion
        }

        if (versionsMismatch) {
            // The error lists every module's description, sorted by module id, as "[a,b,c]".
            throw InMobileFailedException(
                "InMobile version mismatch found. Expecting base version $baseSdkVersion, " +
                        "found ${
                            versionInfos.sortedWith(ModuleIdComparator<InMobileVersionInfo>()).joinToString(
                                separator = ",",
                                prefix = "[",
                                postfix = "]"
                            ) { it.versionDescription }
                        }"
            )
        }
    }

    /**
     * Sends a signature list to its owning store by type; any other type, including plain
     * "malware", is ignored without an error.
     */
    private fun storeSignatureData(data: SignatureData) {
        when (data.type) {
            "malwareV2" -> {
                malwareService.storeMalwareSignature(data)
            }

            "root" -> {
                rootDetection.storeRootSignature(data)
            }

            "log_config" -> {
                logCollectionService.saveLogConfig(data)
            }
        }
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class, CancellationException::class)
    internal suspend fun buildRequest(
        logsToUpload: List<ClientLogType>,
        forceDigest: Boolean,
        extraData: Map<String, String>? = null,
        sessionId: String? = null,
        disclosures: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        eventType: MMEConstants.MLEventType? = null,
    ): ByteArray? {
        // The submitter runs as a child coroutine of this scope, so its failures reach the caller
        // and cancelling the caller cancels it; the scope is passed in so the submitter can start
        // further children under the same parent.
        return coroutineScope {
            val request: Deferred<ByteArray?> = async {
                EventSubmitter(
                    this@SecurityCoordinator,
                    disclosures,
                    eventType,
                    forceDigest,
                    logsToUpload,
                    extraData,
                    sessionId
                ).submit(this)
            }
            request.await()
        }
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class, CancellationException::class)
    internal suspend fun buildEnrollmentRequest(
        params: Map<String, String>? = null,
        enrollment: InAuthenticateEnrollment? = null,
    ): ByteArray? {
        // Has the same structure as `buildRequest`: the builder runs inside a child `async` that
        // this call awaits.
        return coroutineScope {
            val request: Deferred<ByteArray?> = async {
                RequestBuilder(this@SecurityCoordinator, params, enrollment).build(this)
            }
            request.await()
        }
    }
    /**
     * Needs either entitlement and is not suspending, so it reads the scoring log on the caller's
     * thread.
     */
    fun getMlScoringLog(eventType: MMEConstants.MLEventType): MLScoringLog  {
        stateManager.checkEntitlements(oneOf = listOf(Entitlement.INMOBILE, Entitlement.INAUTHENTICATE))
        return mlService.getScoringLog(eventType)
    }

    @Throws(InMobileFailedException::class, CancellationException::class)
    internal suspend fun fetchSignatureBytes(uba: String): ByteArray? {
        // Blank input is rejected before parsing; text that is not blank but malformed makes
        // Gson's parser throw its own exception.
        if (uba.isBlank()) {
            throw InMobileFailedException("Uba Payload is empty")
        }
        val jsonElement: JsonElement = JsonParser.parseString(uba)
        val ubaData = UbaData(jsonElement)

        // The parsed JSON is wrapped as a single "uba" object and encoded like every other
        // payload.
        val ubaObj = UbaApplicationObject("uba", ubaData)
        return opaqueObjectService.buildPayload(listOf(ubaObj))
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class, CancellationException::class)
    internal suspend fun fetchPayload(): ByteArray? {
        // The payload holds only the one object that the factory builds for unregistering.
        val defaultApp = appObjectFactory.forUnregister()
        return opaqueObjectService.buildPayload(listOf(defaultApp))
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class, CancellationException::class)
    internal suspend fun fetchRootLog(deepCheck: Boolean): RootLog {
        stateManager.checkEntitlements(oneOf = listOf(Entitlement.INMOBILE, Entitlement.INAUTHENTICATE))
        // The collector is invoked as a function on the IO dispatcher, off the caller's thread;
        // `deepCheck` is passed through unchanged.
        return withContext(Dispatchers.IO) {
            RootDetectionLogCollector(this@SecurityCoordinator, deepCheck)()
        }
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class, CancellationException::class)
    internal suspend fun fetchMalwareSigFile(
        requestList: List<String>?,
        version: String?
    ): ByteArray? {
        // Validation runs in this order: non-empty, at least one allowed entry, every entry
        // allowed, entitlement, version format; so ["MW_SIG","root"] passes the second check and
        // fails the third.
        if (requestList.isNullOrEmpty()) {
            throw InvalidParameterException(
                "Request list is null or empty"
            )
        }

        val allowedTypes = listOf("MW_SIG", "malware")
        val containsAllArgs = requestList.containsAnyOf(allowedTypes)

        if (!containsAllArgs) {
            throw InvalidParameterException("Request list contains an invalid value")
        }

        val containsAnyMissingArg = requestList.any { it !in allowedTypes }

        if (containsAnyMissingArg) {
            throw InvalidParameterException("Request list contains an invalid value")
        }
        stateManager.checkEntitlements(oneOf = listOf(Entitlement.INMOBILE, Entitlement.INAUTHENTICATE))
        // Validate version parameter
        if (version != null && !VERSION_REGEX.matches(version)) {
            throw InvalidParameterException("Invalid version format")
        }

        // With no stored list, or one whose type is "malware", the whole list is requested again
        // through `fetchSignatures`; otherwise a delta is built.
        val sigFile = malwareService.currentSigFile()
        return if (sigFile == null || sigFile.type == "malware") {
            fetchSignatures(listOf("MW_SIG"), version)
        } else {
            val appObjects = mutableListOf<IApplicationObject>()
            // The delta goes from the stored version to the requested one; a null `version` is
            // passed on as `requestToVer` unchanged, e.g. stored "12" with version null.
            val deltaApp = appObjectFactory.forDeltaRequest(
                type = "MalwareSigfile",
                fromVersion = sigFile.version,
                requestToVer = version
            )
            appObjects.add(deltaApp)
            opaqueObjectService.buildPayload(appObjects)
        }
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class, CancellationException::class)
    internal suspend fun fetchSignatures(
        requestList: List<String>?,
        version: String?
    ): ByteArray? {
        // The list itself is not null-checked again after this point; the smart cast holds for the
        // rest of the method.
        if (requestList.isNullOrEmpty()) {
            throw InvalidParameterException(
                "Request list is null or empty"
            )
        }
        stateManager.checkEntitlements(oneOf = listOf(Entitlement.INMOBILE, Entitlement.INAUTHENTICATE))

        // Validate version parameter
        if (version != null && !VERSION_REGEX.matches(version)) {
            throw InvalidParameterException("Invalid version format")
        }

        // This passes if any one known key is present, and unknown entries next to it are not
        // rejected: ["model","foo"] passes and ["foo"] fails.
        if (!requestList.contains("LOG_CONFIG") &&
            !requestList.contains("ROOT_SIG") &&
            !requestList.contains("root") &&
            !requestList.contains("MW_SIG") &&
            !requestList.contains("malware") &&
            !requestList.contains("model")
        ) {
            throw InvalidParameterException("Request list contains an invalid value")
        }

        return coroutineScope {
            // The `SignatureRequestPayloadLambda` is invoked inside an awaited child coroutine, so
            // its exceptions and cancellation propagate as in `buildRequest`.
            val request: Deferred<ByteArray?> = async { SignatureRequestPayloadLambda(requestList, this@SecurityCoordinator, version)() }
            request.await()
        }
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class, CancellationException::class)
    internal suspend fun fetchMalwareLog(): MalwareLog {
        stateManager.checkEntitlements(oneOf = listOf(Entitlement.INMOBILE, Entitlement.INAUTHENTICATE))
        // Only the malware report field is resolved, and the same key is then read back out of the
        // result.
        val req = dataManager.resolve(
            listOf(
                SensorFieldRegistry.malwareReport
            )
        )
        return req.getOrThrow(
            SensorFieldRegistry.malwareReport
        )
    }

    internal suspend fun awaitRegistration() {
        // Returns at once when no registration job exists. `join` waits until the job completes
        // but does not rethrow the job's own failure.
        stateManager.job?.join()
    }

    /**
     * Goes through the `biometricAuthenticator` getter, so the library-version and entitlement
     * checks there can throw as well.
     */
    internal fun isBiometricAvailable(): Boolean {
        stateManager.requireInitialized()
        return biometricAuthenticator.isAvailable()
    }

    internal fun isInitialized(): Boolean {
        return stateManager.isInitialized()
    }

    /**
     * Gets response parameters from a MME-Risk response
     */
    @Throws(InMobileFailedException::class, InvalidParameterException::class)
    internal fun parsePayload(payloadReadBytes: ByteArray?): Map<String, Any> {
        stateManager.requireInitialized()
        // Objects are handled in the order the reply lists them; a later key overwrites an earlier
        // one in `parsedMap`, and unknown types are skipped.
        if (payloadReadBytes == null || payloadReadBytes.isEmpty()) {
            throw InvalidParameterException("The payload from the server is null or empty")
        }
        val payload: Response = opaqueObjectService.parseResponse(payloadReadBytes)
        val parsedMap: MutableMap<String, Any> = mutableMapOf()
        for (appObject in payload.objs) {
            val normalizedType = appObject.type
            when (normalizedType) {
                "signature_list" -> {
                    val sigData = serializer.fromJson<SignatureData>(appObject.data.toString())
                    storeSignatureData(sigData)
                    // The replace rewrites "malwareV2" to "malware", so callers see the same key
                    // that `putSignature` and `fetchMalwareSigFile` use; the value is the list's
                    // version.
                    parsedMap[sigData.type.replace("malwareV2", "malware")] = sigData.version
                }

                "mobile_risk_model_response" -> {
                    mlService.saveModels(appObject.data.toString())
                }

                "registration_response" -> {
                    val registrationResponse =
                        serializer.fromJson<RegistrationResponse>(appObject.data.toString())

                    val mlResponse = registrationResponse.mlResponse
                    // Models are stored only when the registration reply carries an ML part;
                    // signatures are stored either way.
                    if (mlResponse != null) {
                        mlService.storeModels(
                            mlResponse.data.models
                        )
                    }

                    for (element in registrationResponse.signatureList) {
                        storeSignatureData(element.data)
                    }
                    parsedMap.putAll(registrationResponse.getVersions())
                    // The device counts as registered only after the models, signatures and
                    // versions of the registration are stored.
                    stateManager.markServerKeysStored()
                }

                "error" -> {
                    val errorData = serializer.fromJson<ErrorData>(appObject.data.toString())
                    // An expired license aborts the loop: objects earlier in the reply stay
                    // stored, but the map built so far is discarded.
                    if (errorData.type == "license_expired") {
                        throw InMobileFailedException(
                            "The SDK license is expired"
                        )
                    } else {
                        // Any other error type is only logged, and parsing goes on with the next
                        // object.
                        LogDispatcher.errorFormat("HandlePayload error: ${errorData.type}")
                    }
                }

                "response_delta" -> {
                    val deltaResponseMap = malwareService.parseDelta(appObject)
                    // The map returned by the malware service is merged in as it is, so its keys
                    // may overwrite earlier entries.
                    parsedMap.putAll(deltaResponseMap)
                }

                "mobile_risk_model_version_response" -> {
                    mlService.updateModels(appObject.data.toString())
                }

                "server_instruction_set" -> {
                    remoteConfigRepo.storeInstructionSet(appObject.data.toString())
                    // The config is marked as stored only after the instruction set has been
                    // written.
                    stateManager.markConfigStored()
                }

                "server_signature_list_version" -> {
                    remoteConfigRepo.storeSignatureListVersion(appObject.data.toString())
                }

                "customer_messages" -> {
                    val inAuthenticateMessages = inAuthenticate.parseMessageList(appObject)
                    // "result" keeps the raw message data; "messages" holds the parsed list,
                    // serialized with an explicit TypeToken so that Gson knows the generic element
                    // type.
                    parsedMap["result"] = appObject.data.toString()
                    parsedMap["messages"] = serializer.gson.toJson(
                        inAuthenticateMessages, object :
                            TypeToken<List<InAuthenticateMessage>>() {}.type)
                }
            }
        }
        return parsedMap
    }

    @Throws(InMobileFailedException::class, InvalidParameterException::class)
    internal suspend fun initialize(
        accountGuid: String?,
        serverKeysMessage: ByteArray?,
        mobAppMaintenanceAppID: String?,
        mmeServerURL: String?,
    ) {
        // The runtime and dependency checks run before the parameters are checked, so a failing
        // environment is reported even when the arguments are also invalid.
        prepareRuntime()
        DependencyChecker.check()

        // The presence of either of these two files under `/data/local/tmp` stops initialization
        // before any parameter is read.
        val fridaPortQuick = File("/data/local/tmp/frida-server").exists()
        val fridaPortFull = File("/data/local/tmp/re.frida.server").exists()
        if (fridaPortQuick || fridaPortFull) {
            throw InMobileFailedException("Initialize failed, device is compromised")
        }

        if (accountGuid.isNullOrEmpty()) {
            throw InvalidParameterException(
                "AccountGUID is null or empty during initialize"
            )
        }
        if (serverKeysMessage == null || serverKeysMessage.isEmpty()) {
            throw InvalidParameterException(
                "ServerKeysMessage is null or empty during initialize"
            )
        }
        // Any failure while decoding or deserializing the keys is logged with its original
        // throwable and then reported as a generic failure.
        val ikmResult = runCatching {
            val jsonStr = String(serverKeysMessage, Charsets.UTF_8)
            serializer.fromJson<InMobileServerKeys>(jsonStr)
        }
        val exception = ikmResult.exceptionOrNull()
        exception?.let {
            LogDispatcher.errorThrowable(it)
            throw InMobileFailedException("Failed to deserialize the server keys")
        }

        // The failure case was already thrown above, so this only unwraps the value.
        val ikm = ikmResult.getOrThrow()
        // The GUID and the optional salt are base64-decoded and turned into Strings with the
        // default charset, which is UTF-8 on Android; a null `mobAppMaintenanceAppID` leaves the
        // salt null.
        val guid = String(accountGuid.decodeBase64())
        val salt = mobAppMaintenanceAppID?.let {
            String(it.decodeBase64())
        }

        stateManager.register(guid, ikm, salt, mmeServerURL)
    }

    /**
     * Returns the version string of the named list rather than its contents; a blank name is
     * rejected before the initialization check.
     */
    @Throws(InMobileFailedException::class, InvalidParameterException::class)
    fun getSigFileContent(listType: String?): String? {
        if (listType.isNullOrBlank()) {
            throw InvalidParameterException("ListType parameter is null or empty")
        }
        stateManager.requireInitialized()

        return when (listType) {
            "ROOT_SIG" ->
                rootDetection.getSigFileVersion()

            "LOG_CONFIG" ->
                logCollectionService.getLogConfigListVersion()

            "REMOTE_LOG_CONFIG" ->
                remoteConfigRepo.logConfigVersion()

            "REMOTE_ROOT_SIG" ->
                remoteConfigRepo.rootSigVersion()

            "REMOTE_MW_SIG" ->
                remoteConfigRepo.mwSigVersion()

            "MW_SIG" ->
                malwareService.currentSigFile()?.version

            "model" ->
                mlService.getModelVersions().values.toString()

            else ->
                throw InvalidParameterException("Could not find a valid sigfile")
        }
    }

    /**
     * Uses the quick, non-deep root check; only the compromised status counts as rooted.
     */
    internal suspend fun isRooted(): Boolean =
        fetchRootLog(false).rootStatus == ConfigKeys.COMPROMISED_KEY

    /**
     * Any detected category at all counts as malware found.
     */
    internal suspend fun isMalwareFound(): Boolean = fetchMalwareLog().detectedCategories.isNotEmpty()

    /**
     * Sets the server's version of a list (REMOTE_MW_SIG, REMOTE_ROOT_SIG or REMOTE_LOG_CONFIG), as
     * a `server_signature_list_version` reply does; returns the version it replaces.
     */
    internal fun putSignature(key: String, value: String): String? {
        // An unknown key throws before anything is read or written.
        val type = REMOTE_LIST_TYPES[key] ?: throw InvalidParameterException("Could not find a valid sigfile")
        // The previous value is read through `getSigFileContent`, which also enforces
        // initialization.
        val previous = getSigFileContent(key)
        // All three current server versions are rebuilt and the given one is overridden with `+`,
        // because the stored JSON replaces the whole set.
        val versions = mapOf(
            "malware" to remoteConfigRepo.mwSigVersion(),
            "root" to remoteConfigRepo.rootSigVersion(),
            "log_config" to remoteConfigRepo.logConfigVersion(),
        ) + (type to value)
        // Null versions are dropped, so unset lists stay absent: root "7" with malware "5" and log
        // config unset stores {"malware":"5","root":"7"}.
        remoteConfigRepo.storeSignatureListVersion(serializer.toJson(versions.filterValues { it != null }))
        return previous
    }

    /** Drops the stored malware and root lists, so the next sync fetches them whole. */
    internal fun clearSignatures() {
        // Only the malware and root stores are cleared; the log config and the remote versions are
        // kept.
        stateManager.requireInitialized()
        malwareService.clear()
        rootDetection.clear()
    }

    /**
     * Needs API 23 or later; there is no initialization check here, only the getter's version and
     * entitlement checks.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun authenticateBiometric(
        activity: FragmentActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        callback: androidx.biometric.BiometricPrompt.AuthenticationCallback
    ) {
        biometricAuthenticator.authenticate(activity, promptInfo, callback)
    }

    /**
     * Evaluated on every access, so the version and entitlement checks run again each time before
     * the gate is resolved from Koin's root scope.
     */
    private val biometricAuthenticator: FingerprintGate
        get() {
            if (!Version.Current.isAtLeast(Version.Full)) {
                val versionValue = Version.Current.value
                throw InMobileFailedException(
                    "Biometrics features are only available in the \"${Version.Full}\" library versions, " +
                            "you are running \"$versionValue\"."
                )
            }

            stateManager.checkEntitlements(oneOf = listOf(Entitlement.INMOBILE, Entitlement.INAUTHENTICATE))
            return InMobileKoin.koin.scopeRegistry.rootScope.get()
        }

    companion object {
        /**
         * Maps the public remote list names to the keys used inside the stored server list-version
         * JSON.
         */
        private val REMOTE_LIST_TYPES =
            mapOf("REMOTE_MW_SIG" to "malware", "REMOTE_ROOT_SIG" to "root", "REMOTE_LOG_CONFIG" to "log_config")
        val VERSION_REGEX = Regex("((\\d+)\\.(\\d+)\\.(\\d+))|((\\d+)\\.(\\d+))|(\\d+)")
    }
}
