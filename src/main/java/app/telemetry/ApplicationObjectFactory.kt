package app.telemetry

import com.belnevio.MLScoringLog
import com.belnevio.MMEUtilities
import com.belnevio.sse.models.AndroidMessageDigest
import com.belnevio.sse.models.AndroidMessageDigestContainer
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.NameValuePair
import com.belnevio.sse.models.RiskModelRequestPayload
import com.belnevio.sse.models.appobjectdata.CustomLogAppObjData
import com.belnevio.sse.models.appobjectdata.DeltaAppObjData
import com.belnevio.sse.models.appobjectdata.GdisAppObjData
import com.belnevio.sse.models.appobjectdata.RegistrationAppObjData
import com.belnevio.sse.models.appobjectdata.SigFileAppObjData
import com.belnevio.sse.models.appobjects.AFATokenApplicationObject
import com.belnevio.sse.models.appobjects.AmdApplicationObject
import com.belnevio.sse.models.appobjects.ApplicationObject
import com.belnevio.sse.models.appobjects.CustomApplicationObject
import com.belnevio.sse.models.appobjects.GdisApplicationObject
import com.belnevio.sse.models.appobjects.LogsApplicationObject

/**
 * Builds each application object the SDK sends. Every method sets its own fixed
 * applicationObjectType string, which tells the objects apart.
 */
class ApplicationObjectFactory {

    fun forAfaToken(afaToken: String): IApplicationObject = AFATokenApplicationObject.create(afaToken)

    fun forLogs(sdkVersion: String, data: Map<String, List<*>>, captureTraceId: String?, optionalMetadata: String?, checkedAt: String, mlScoringNumber: Float, mlModelLog: MLScoringLog?)
        : IApplicationObject = LogsApplicationObject(
        data = data,
        captureTraceId = captureTraceId,
        scoringTimestamp = checkedAt,
        sdkVersion = sdkVersion,
        optionalMetadata = optionalMetadata,
        mlScoringNumber = mlScoringNumber,
        mlModelLog = mlModelLog
    )

    /**
     * All digests go into one AndroidMessageDigest as its packageNames, wrapped in a one-element
     * list. An empty digests list still yields that single entry.
     */
    fun forDigests(sdkVersion: String?, digestTimestamp: String?, digests: List<String>): IApplicationObject =
        AmdApplicationObject(
            applicationObjectType = "android_message_digest",
            data = AndroidMessageDigestContainer(digests = listOf(
                AndroidMessageDigest(
                    sdkVersion = sdkVersion,
                    digestTimestamp = digestTimestamp,
                    packageNames = digests,
                ))
            ),
        )

    /**
     * The default timestamp is taken when each call runs, not when the class is created.
     */
    fun forCustomEvent(customVars: Map<String, String>,
                       timestamp: String = MMEUtilities.getFormattedDateTime(System.currentTimeMillis())): IApplicationObject =
        CustomApplicationObject(
            applicationObjectType = "custom_event",
            data = CustomLogAppObjData(
                timestamp = timestamp,
                customVars = customVars
            )
        )

    fun forGdis(appGuid : String?) : IApplicationObject =
        GdisApplicationObject(
            applicationObjectType = "gdis",
            data = GdisAppObjData(appGuid)
        )

    fun forRiskModels(models: List<Int>) : IApplicationObject =
        ApplicationObject(
            applicationObjectType = "mobile_risk_model_request",
            data = RiskModelRequestPayload(requestType = "model", id = models)
        )

    fun forRegistration(
        pubKeyEncoded: String,
        accountGuid: String,
        cloudMessageToken: String?,
        pids: Map<String, String?>,
    ): IApplicationObject {
        // Only identifiers that have a value are sent
        val nonNullIds = pids
            .filterValues { it != null }
            .map { NameValuePair(name = it.key, value = it.value) }
            .toTypedArray()
        // If every pid value is null, optionalIdentifiers is an empty array, not null. The same
        // encoded key fills both pubKey and deviceNameKey. isUpdate is always false and
        // corePlatform is a fixed literal.
        return ApplicationObject(
            applicationObjectType = "registration_request",
            data = RegistrationAppObjData(
                pubKey = pubKeyEncoded,
                deviceNameKey = pubKeyEncoded,
                accountGuid = accountGuid,
                isUpdate = false,
                isActive = true,
                corePlatform = "Android-MME-FULL-2024.2.1",
                cloudMessageToken = cloudMessageToken,
                referenceTokenRequest = true,
                optionalIdentifiers = nonNullIds)
        )
    }
    /**
     * A null version is passed through as current_version unchanged.
     */
    fun forSigFile(type: String, version: String?) : IApplicationObject = ApplicationObject(
        applicationObjectType = "request",
        data = SigFileAppObjData(
            sig_type = type,
            current_version = version
        )
    )

    /**
     * fromVersion is required, while a null requestToVer is passed through unchanged.
     */
    fun forDeltaRequest(type: String, fromVersion: String, requestToVer: String?) : IApplicationObject = ApplicationObject(
        applicationObjectType = "request_delta",
        data = DeltaAppObjData(
            sig_type = type,
            last_sig_version = fromVersion,
            request_to_version = requestToVer
        )
    )

    /**
     * No data is given, so the payload only carries the type.
     */
    fun forUnregister() : IApplicationObject = ApplicationObject(
        applicationObjectType = "unregister"
    )
}
