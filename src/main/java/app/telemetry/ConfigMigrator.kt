/*
 * Brings stored configuration up to the schema version recorded in greyBox. upgradeIfNeeded reads
 * the stored version, runs migrateSchema once when it differs from the current one, and then
 * records the current version. Each migration path reads legacy values from clearBox or greyBox,
 * rebuilds an InMobileConfig and hands it to stateDao. Rebuild failures are logged through
 * ProviderRegistry.logger rather than thrown.
 */
package app.telemetry

import com.belnevio.InMobileConfig
import com.belnevio.InMobileServerKeys
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

class ConfigMigrator(
    private val clearBox: StorageScopeHolder,
    private val greyBox: GreyColorBox,
    private val stateDao: ConfigStorage,
) {
    fun upgradeIfNeeded() {
        // A missing key reads as 0, so a store with no recorded version takes the oldest migration
        // path.
        val version = greyBox.getInt(SCHEMA_KEY) ?: 0
        if (version != CURRENT_SCHEMA_VERSION) {
            migrateSchema(version)
            // runCatching inside migrateSchema keeps rebuild errors from propagating, so this line
            // is reached and the migration is not repeated on the next call. A stored version
            // above 2 matches no branch in migrateSchema and is simply overwritten with 2.
            greyBox.putInt(SCHEMA_KEY, CURRENT_SCHEMA_VERSION)
        }
    }

    /**
     * Examples: from 0 takes the first branch, from 1 the second; no branch lists 2, and
     * upgradeIfNeeded never calls this with it.
     */
    private fun migrateSchema(from: Int) {
        when {
            from < PRE_10_8_VERSION -> {
                // Pre-10.8: the config was stored under separate keys; rebuild it
                // as a single InMobileConfig entity.
                runCatching {
                    // A missing accountID or serverKeys makes the !! throw, which sends control to
                    // onFailure and leaves stateDao unchanged; a stored "null" appID becomes a
                    // real null.
                    InMobileConfig(
                        accountID = clearBox.getString("K9M4b(q")!!,
                        serverKeys = clearBox.getSerializable("Q@843cU", InMobileServerKeys.serializer())!!,
                        appID = (clearBox.getString("L0D4^32").takeIf { it != "null" }),
                        advertisingID = greyBox.getString("a_advertId"),
                    )
                }.onSuccess {
                    stateDao.setConfig(it)
                }.onFailure {
                    val logger = ProviderRegistry.logger
                    logger.warnFormat("InMobileConfig could not be upgraded from pre-10.8 form")
                    logger.warnThrowable(it)
                }

                // The old registered flag is carried over only when true, where it sets both new
                // flags; a false or unreadable value sets neither, and the old key is removed
                // either way.
                if (greyBox.contains("a_registeredState")) {
                    val registered = greyBox.getBoolean("a_registeredState") ?: false
                    if (registered) {
                        greyBox.putBoolean("b_registeredState", true)
                        greyBox.putBoolean("b_instructionSetReceived", true)
                    }
                    greyBox.remove("a_registeredState")
                }

                // Delete the legacy keys
                clearBox.remove("L0D4^32")
                clearBox.remove("K9M4b(q")
                clearBox.remove("Q@843cU")
                greyBox.remove("a_advertId")
                clearBox.remove("a_publicSDKToServerKey")
                clearBox.remove("a_publicVerificationKey")
            }

            from == PRE_10_8_VERSION -> {
                // 10.8: rebuild the InMobileConfig entity from the stored init params JSON.
                // The init params key itself is left in place.
                runCatching {
                    // error() throws IllegalStateException, which runCatching routes to the
                    // warning below.
                    val initParams = greyBox.getSerializable("s_initParams", JsonObject.serializer()) ?: error("No previous config found")
                    // Both server keys are stored as JSON byte arrays; each is decoded to bytes
                    // and re-encoded as Base64 for InMobileServerKeys.
                    InMobileConfig(
                        accountID = initParams["accountGuid"]!!.jsonPrimitive.content,
                        serverKeys = InMobileServerKeys(
                            encryptionPubKey = ByteCodec.toBase64(
                                Json.decodeFromJsonElement(ByteArraySerializer(), initParams["serverEncryptionPubKey"]!!),
                            ),
                            encryptionPubKeyType = "RSA",
                            signature = "dummy",
                            signatureType = "RSA-PSS-SHA256",
                            signingPubKey = ByteCodec.toBase64(
                                Json.decodeFromJsonElement(ByteArraySerializer(), initParams["serverSigningPubKey"]!!),
                            ),
                            signingPubKeyType = "RSA",
                        ),
                        appID = initParams["applicationId"]?.jsonPrimitive?.content?.takeIf { it != "null" },
                        advertisingID = initParams["advertisingId"]?.jsonPrimitive?.content,
                    )
                }.onSuccess {
                    stateDao.setConfig(it)
                }.onFailure {
                    val logger = ProviderRegistry.logger
                    logger.warnFormat("InMobileConfig could not be upgraded from 10.8 form")
                    logger.warnThrowable(it)
                }
            }
        }
    }

    /**
     * Version 1 marks the 10.8 layout and 2 the current one; 0 stands for anything older or unset.
     */
    private companion object {
        private const val SCHEMA_KEY = "i_schema"
        private const val PRE_10_8_VERSION = 1
        private const val CURRENT_SCHEMA_VERSION = 2
    }
}
