/*
 * Builds the request objects the SDK sends, one method per kind of request, from logs, message
 * digests and custom events through registration, signature file, delta and unregister requests.
 * Every method except forAfaToken calls a concrete ApplicationObject type's constructor directly
 * and returns the result as IApplicationObject. All but forLogs and forAfaToken also set a fixed
 * type string. The factory keeps no state, so its methods can be called in any order, and data
 * only flows from the arguments into the returned object.
 */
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

class ApplicationObjectFactory {

    /**
     * The token goes to AFATokenApplicationObject.create unchanged, and no type string is chosen
     * here.
     */
    fun forAfaToken(afaToken: String): IApplicationObject = AFATokenApplicationObject.create(afaToken)

    /**
     * No type string is set here. The caller's sdkVersion is used, unlike forRegistration, and
     * advertisingId lands in the iaId3 field. The nullable transaction id and risk results pass
     * through as given.
     */
    fun forLogs(sdkVersion: String, data: Map<String, List<*>>, transactionId: String?, advertisingId: String?, checkedAt: String, logCollectionTime: Float, mobileRiskResults: MLScoringLog?)
        : IApplicationObject = LogsApplicationObject(
        data = data,
        transactionId = transactionId,
        checkedAt = checkedAt,
        sdkVersion = sdkVersion,
        iaId3 = advertisingId,
        logCollectionTime = logCollectionTime,
        mobileRiskResults = mobileRiskResults
    )

    /**
     * All digests go into one AndroidMessageDigest of the package, wrapped in a one-element list.
     * An empty digests list still yields that single entry.
     */
    fun forDigests(name: String?, versionCode: String?, digests: List<String>): IApplicationObject =
        AmdApplicationObject(
            type = "android_message_digest",
            data = AndroidMessageDigestContainer(packages = listOf(
                AndroidMessageDigest(
                    name = name,
                    versionCode = versionCode,
                    digests = digests,
                ))
            ),
        )

    /**
     * The default timestamp is read from the clock on each call that omits it, so two such calls a
     * moment apart carry different occurredAt values. customVars becomes vars unchanged.
     */
    fun forCustomEvent(customVars: Map<String, String>,
                       timestamp: String = MMEUtilities.getFormattedDateTime(System.currentTimeMillis())): IApplicationObject =
        CustomApplicationObject(
            type = "custom_event",
            data = CustomLogAppObjData(
                occurredAt = timestamp,
                vars = customVars
            )
        )

    /**
     * A null androidId is wrapped as it is rather than skipped, so a gdis object is built either
     * way.
     */
    fun forGdis(androidId : String?) : IApplicationObject =
        GdisApplicationObject(
            type = "gdis",
            data = GdisAppObjData(androidId)
        )

    /**
     * The outer type names the request, while the inner payload type is always "model". The id
     * list, even an empty one, is passed unchanged.
     */
    fun forRiskModels(models: List<Int>) : IApplicationObject =
        ApplicationObject(
            type = "mobile_risk_model_request",
            data = RiskModelRequestPayload(type = "model", models = models)
        )

    /**
     * Example: pids of a to "x" and b to null give a pid array holding only NameValuePair(a, "x"),
     * in the map's own iteration order.
     */
    fun forRegistration(
        pubKeyEncoded: String,
        accountGuid: String,
        advertisingId: String?,
        pids: Map<String, String?>,
    ): IApplicationObject {
        // Only identifiers that have a value are sent
        val nonNullIds = pids
            .filterValues { it != null }
            .map { NameValuePair(name = it.key, value = it.value) }
            .toTypedArray()
        // If every pid value is null, pid is an empty array, not null. The same encoded key fills
        // both publicSigningKey and publicEncryptionKey, the status stays "new" and sdkVersion is
        // a fixed literal.
        return ApplicationObject(
            type = "registration_request",
            data = RegistrationAppObjData(
                publicSigningKey = pubKeyEncoded,
                publicEncryptionKey = pubKeyEncoded,
                accountGUID = accountGuid,
                supportsRegResponse = true,
                sdkVersion = "Android-MME-FULL-2024.2.1",
                iaId3 = advertisingId,
                requireSiglist = true,
                pid = nonNullIds)
        )
    }
    /**
     * A null version is passed through as the version unchanged.
     */
    fun forSigFile(type: String, version: String?) : IApplicationObject = ApplicationObject(
        type = "request",
        data = SigFileAppObjData(
            type = type,
            version = version
        )
    )

    /**
     * Asks for changes from fromVersion to requestToVer, which is stored as toVersion. A null
     * target passes through unchanged.
     */
    fun forDeltaRequest(type: String, fromVersion: String, requestToVer: String?) : IApplicationObject = ApplicationObject(
        type = "request_delta",
        data = DeltaAppObjData(
            type = type,
            fromVersion = fromVersion,
            toVersion = requestToVer
        )
    )

    /**
     * Only the type is passed, so data is left to ApplicationObject's default.
     */
    fun forUnregister() : IApplicationObject = ApplicationObject(
        type = "unregister"
    )
}
