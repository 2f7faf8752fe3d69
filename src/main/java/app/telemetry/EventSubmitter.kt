/*
 * Assembles one telemetry payload from entitlement checks, resolved device identifiers, collected
 * logs and an optional message digest, all reached through SecurityCoordinator. submit first
 * checks entitlements and applies disclosures. It then starts the digest in the caller's scope,
 * resolves identifiers and collects logs. Next it appends application objects in a fixed order and
 * hands them, with metadata, to buildPayload. The digest is awaited last, so it runs alongside the
 * other work.
 */
package app.telemetry

import com.belnevio.MMEConstants
import com.belnevio.sse.models.DisabledLogs
import com.belnevio.sse.models.IApplicationObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Collects the associated data sets and their metadata into a single payload.
 **/
internal class EventSubmitter(
    private val securityCoordinator: SecurityCoordinator,
    private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?,
    private val type: MMEConstants.MLEventType?,
    private val forceDigest: Boolean,
    private val items: List<ClientLogType>,
    private val extraData: Map<String, String>?,
    private val sessionId: String?
) {
    suspend fun submit(scope: CoroutineScope): ByteArray? {
        // Initialize the registration manager and update the disclosures as requested.
        securityCoordinator.stateManager.checkEntitlements(
            oneOf = listOf(Entitlement.INMOBILE, Entitlement.INAUTHENTICATE)
        )
        // Applied before any data is resolved or any logs are collected.
        securityCoordinator.stateManager.updateDisclosures(disclosures)

        // Compute the digest concurrently when it is forced or enabled.
        val digest = if (forceDigest || securityCoordinator.logCollectionService.isKnownLog("android_message_digest")) {
            scope.async { securityCoordinator.appVerificationService.generateAndroidMessageDigestAppObj() }
        } else {
            null
        }

        // The GDIS entitlement both adds ANDROID_ID to the resolved identifiers and later adds the
        // GDIS object; both checks use this one value.
        val hasGDIS = securityCoordinator.stateManager.hasEntitlement(Entitlement.GDIS)
        val platformIdentifiers = mutableListOf<DataIdentifier<*>>(
            IdentifierKeys.AFA_TOKEN,
            IdentifierKeys.ADVERTISING_ID
        )
        if (hasGDIS) {
            platformIdentifiers.add(IdentifierKeys.ANDROID_ID)
        }

        // Next we resolve the data objects.
        val data: DatumMap = securityCoordinator.dataManager.resolve(platformIdentifiers)
        val applicationObjects = mutableListOf<IApplicationObject>()
        // The AFA token object is added only when the lookup yields a non-null value.
        data.getOrLog(IdentifierKeys.AFA_TOKEN)?.let { applicationObjects.add(securityCoordinator.appObjectFactory.forAfaToken(it)) }
        val result = securityCoordinator.logCollectionService.collectLogs(items.map { it.clientName })
        extraData?.let { applicationObjects.add(securityCoordinator.appObjectFactory.forCustomEvent(it)) }
        applicationObjects.add(
            securityCoordinator.appObjectFactory.forLogs(
                sdkVersion = "Android-MME-FULL-2024.2.1",
                data = result.logsByName,
                transactionId = sessionId,
                advertisingId = data.getOrLog(IdentifierKeys.ADVERTISING_ID),
                checkedAt = result.timestamp,
                logCollectionTime = result.timeTakenMs / 1000.0f,
                mobileRiskResults = type?.let { securityCoordinator.mlService.getScoringLog(it) }
            )
        )
        if (hasGDIS) {
            applicationObjects.add(securityCoordinator.appObjectFactory.forGdis(data.getOrLog(IdentifierKeys.ANDROID_ID)))
        }
        // apiStats lists every collected log name, plus the digest key only when a digest was
        // started.
        val disclosedKeys = result.logsByName.keys.toMutableList()
        if (digest != null) {
            disclosedKeys.add("android_message_digest")
            // Suspends until the async digest finishes; its object always ends the list.
            applicationObjects.add(digest.await())
        }

        return securityCoordinator.opaqueObjectService.buildPayload(
            objects = applicationObjects,
            metadata = securityCoordinator.metadataService.collectMetadata(
                customerGuid = sessionId,
                disabledLogs = DisabledLogs(result.disabledLogs.toList()),
                apiStats = disclosedKeys
            )
        )
    }
}
