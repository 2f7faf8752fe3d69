package app.telemetry

import com.belnevio.sse.models.IApplicationObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class RequestBuilder(
    private val client: SecurityCoordinator,
    private val extras: Map<String, String>?,
    private val enrollment: InAuthenticateEnrollment?,
) {
    /**
     * Builds the objects in a fixed order (extras, device token, GSF identifier, application
     * object) and returns what the opaque object service sends back.
     */
    internal suspend fun build(scope: CoroutineScope): ByteArray {
        // The fingerprint baseline is taken at registration, before entitlements are known, so the
        // gate is resolved directly rather than through the entitlement-checked getter.
        InMobileKoin.koin.get<FingerprintGate>().storeDeviceAccess()
        /** objects to be sent to opaque **/
        val objects = mutableListOf<IApplicationObject>()

        /** fetch public key in the background **/
        val publicKey = scope.async { PublicKeyFetcher(client).fetch() }

        /** resolve device identifiers **/
        val map =
            client.dataManager.resolve(
                    listOf(
                        IdentifierKeys.ANDROID_ID,
                        IdentifierKeys.SECURE_ANDROID_ID,
                        IdentifierKeys.AFA_TOKEN,
                        IdentifierKeys.ANOMALY_ID,
                        IdentifierKeys.ADVERTISING_ID,
                        IdentifierKeys.RESILIENT_ID,
                    )
            )

        // Null extras or enrollment adds no object; nothing is substituted.
        extras?.let { objects.add(client.appObjectFactory.forCustomEvent(it)) }
        enrollment?.let { objects.add(client.inAuthenticate.deviceTokenObject(it.deviceToken)) }

        // If GSF provided, add it
        map.getOrLog(IdentifierKeys.ANDROID_ID)?.let {
            objects.add(client.appObjectFactory.forGdis(it))
        }

        // Always added last, once the public key is ready.
        objects.add(
            client.appObjectFactory.forRegistration(
                pubKeyEncoded = publicKey.await(),
                accountGuid = client.stateManager.getConfig().accountID,
                advertisingId = map.getOrLog(IdentifierKeys.ADVERTISING_ID),
                pids = mapOf(
                    "androidID" to map.getOrLog(IdentifierKeys.SECURE_ANDROID_ID),
                    "ia_id_2" to map.getOrLog(IdentifierKeys.AFA_TOKEN),
                    "ia_id_3" to map.getOrLog(IdentifierKeys.ADVERTISING_ID),
                    "anomaly_id_1" to map.getOrLog(IdentifierKeys.ANOMALY_ID),
                    "resilientID" to map.getOrLog(IdentifierKeys.RESILIENT_ID)?.toString(),
                )
            )
        )

        //send objects to opaque and return response
        return client.opaqueObjectService.buildPayload(objects)
    }
}
