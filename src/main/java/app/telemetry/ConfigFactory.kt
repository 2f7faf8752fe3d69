package app.telemetry

import android.content.Context
import com.belnevio.InMobileConfig
import com.belnevio.InMobileServerKeys
import com.belnevio.MMEConstants
import com.belnevio.MMEWrapperConfiguration

/**
 * Builds the SDK's [InMobileConfig] from what the host hands in, and turns host-side names into
 * the SDK's types.
 */
class ConfigFactory(private val serializer: JsonConverter) {

    /** Field by field: the server key data has the same six names as [InMobileServerKeys]. */
    fun fromConfiguration(configuration: MMEWrapperConfiguration): InMobileConfig = with(configuration) {
        InMobileConfig(
            accountID = accountID,
            serverKeys = with(serverKeyData) {
                InMobileServerKeys(encryptionPubKey, encryptionPubKeyType, signature, signatureType, signingPubKey, signingPubKeyType)
            },
            appID = applicationID,
            registerURL = registrationURL,
            logURL = logURL,
            sigListUpdateInterval = automaticUpdateInterval,
        )
    }

    /** Reads the config the app ships in its assets or raw resources. */
    fun fromContext(context: Context): InMobileConfig = ConfigLoader.load(context, serializer)

    /** [serverKeysMessage] is the JSON of the server keys, as shipped by the host. */
    fun createConfig(
        accountGUID: String,
        serverKeysMessage: ByteArray,
        appID: String?,
        advertisingID: String?,
        registerURL: String?,
        logURL: String?,
        sigListUpdateInterval: Int?,
    ): InMobileConfig = InMobileConfig(
        accountGUID,
        serializer.fromJson(String(serverKeysMessage, Charsets.UTF_8), InMobileServerKeys::class.java),
        appID,
        advertisingID,
        registerURL,
        logURL,
        sigListUpdateInterval,
    )

    /** Log names as the public API spells them; unknown names are dropped. */
    fun toLogTypes(names: Collection<String>): Set<MMEConstants.Logs> =
        names.mapNotNull { name -> MMEConstants.Logs.values().find { it.name == name } }.toSet()

    /** Log config names; unknown names are dropped. */
    fun toIdSet(names: List<String>): Set<ClientLogType> = names.mapNotNull { ClientLookup.findByClientName(it) }.toSet()
}
