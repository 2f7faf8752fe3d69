package app.telemetry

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
        client.biometricAuthenticator.prepare()

        /** objects to be sent to opaque **/
        val objects = mutableListOf<ByteArray>()

        /** fetch public key in the background **/
        val publicKey = scope.async { PublicKeyFetcher(client).invoke() }

        /** resolve device identifiers **/
        val map =
            client.datumResolver.resolve(
                attribute =
                    listOf(
                        IdentifierKeys.instance.gsf(),
                        IdentifierKeys.instance.androidId(),
                        IdentifierKeys.instance.getAfaToken(),
                        IdentifierKeys.instance.anomaly(),
                        IdentifierKeys.instance.getAdvertisingId(),
                        IdentifierKeys.instance.resilientId(),
                    )
            )

        // Null extras or enrollment adds no object; nothing is substituted.
        extras?.let { objects.add(client.cryptoService.createKeyValueObject(it)) }
        enrollment?.let { objects.add(client.inAuthenticateService.createDeviceToken(it.deviceToken)) }

        // If GSF provided, add it
        map.get(IdentifierKeys.instance.gsf())?.let {
            objects.add(client.cryptoService.createIdentifier(it))
        }

        // Always added last, once the public key is ready.
        objects.add(
            client.cryptoService.createApplicationObject(
                publicKey = publicKey.await(),
                accountID = client.biometricAuthenticator.account.accountID,
                advertisingID = map.get(IdentifierKeys.instance.getAdvertisingId()),
                platform = mapOf(
                    "androidID" to map.get(IdentifierKeys.instance.androidId()),
                    "ia_id_2" to map.get(IdentifierKeys.instance.getAfaToken()),
                    "ia_id_3" to map.get(IdentifierKeys.instance.getAdvertisingId()),
                    "anomaly_id_1" to map.get(IdentifierKeys.instance.anomaly()),
                    "resilientID" to map.getRaw(IdentifierKeys.instance.resilientId()),
                )
            )
        )

        //send objects to opaque and return response
        return client.opaqueObjectService.send(objects)
    }
}
