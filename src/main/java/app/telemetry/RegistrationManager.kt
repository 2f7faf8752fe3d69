/*
 * Gates SDK use on two conditions: an in-memory initialized flag that only register sets, and
 * persisted registered and synced flags that the mark methods set. register checks the supplied
 * server keys against an embedded public key, then runs initializeSdk with this manager before
 * setting the flag. reset cancels the tracked job, clears keys and secure storage, and drops the
 * flag. Both take the same mutex, so they never interleave. The other checks read entitlements
 * from the remote config store and a timestamp string from secure prefs.
 */
package app.telemetry

import com.belnevio.InMobileConfig
import com.belnevio.InMobileFailedException
import com.belnevio.InMobileServerKeys
import com.belnevio.InvalidParameterException
import com.belnevio.MMEConstants
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Tracks whether the SDK has been initialized and whether the device is registered with InMobile.
 * Handles registration-related flags, server key verification, entitlement checks and signature-list freshness.
 */
class RegistrationManager(
    internal val scope: CoroutineScope,
    internal val crypto: CryptoStore,
    internal val migrationManager: ConfigMigrator,
    private val remoteConfigRepo: RemoteConfigStore,
    internal val resilientIdService: InstallIdStore,
    internal val stateStorage: ConfigStorage,
    internal val storage: SecurePrefs,
    private val disclosureService: DisclosureHolder
) {
    /**
     * Held in memory only, so a new instance starts uninitialized whatever is persisted.
     */
    private var initialized: Boolean = false
    private val mutex = Mutex()
    internal var job: Job? = null

    fun isInitialized(): Boolean = initialized

    /**
     * Both flags must be set: markServerKeysStored sets registered and markConfigStored sets
     * synced, in either order.
     */
    fun isRegistered(): Boolean = stateStorage.registered && stateStorage.synced

    fun requireInitialized() {
        if (!isInitialized()) throw InMobileFailedException("The device is not initialized")
    }

    fun requireRegistered() {
        requireInitialized()
        if (!isRegistered()) throw InMobileFailedException("The device is not registered")
    }

    fun getConfig(): InMobileConfig {
        if (!initialized) throw InMobileFailedException("The device is not initialized")
        // The message is the same whether the flag is unset or no config is stored, so callers
        // cannot tell the two cases apart.
        return stateStorage.getConfig() ?: throw InMobileFailedException("The device is not initialized")
    }

    fun isSigListStale(days: Int): Boolean {
        // The L literals make the product a Long, so it cannot overflow Int; days = 7 gives
        // 604,800,000 ms.
        val periodMs = days * 24L * 60L * 60L * 1000L
        val updatedTimeStr = storage.getString(SIG_LIST_UPDATED_TIME)
        // A missing timestamp counts as 0, so the list is stale for any positive period; a stored
        // string that is not a number makes toLong throw.
        val updatedTime = updatedTimeStr?.toLong() ?: 0L
        return System.currentTimeMillis() - updatedTime > periodMs
    }

    fun markServerKeysStored() { stateStorage.registered = true }

    fun markConfigStored() { stateStorage.synced = true }

    fun markSigListUpdated() {
        storage.putString(SIG_LIST_UPDATED_TIME, System.currentTimeMillis().toString())
    }

    fun updateConfig(mutator: (InMobileConfig) -> InMobileConfig) {
        val current = getConfig()
        val newValue = mutator(current)
        // Writes only when the mutator returns a value not equal to the current one; getConfig
        // throws first if the device is uninitialized.
        if (newValue != current) stateStorage.setConfig(newValue)
    }

    fun updateDisclosures(map: Map<MMEConstants.DISCLOSURES, Boolean>?) {
        disclosureService.disclosures = map
    }

    fun checkEntitlements(
        allOf: Collection<Entitlement>? = null,
        oneOf: Collection<Entitlement>? = null
    ) {
        requireRegistered()
        val entitlements = remoteConfigRepo.getEntitlements()
            ?: throw InMobileFailedException("Entitlement info could not be found")
        if (entitlements.isEmpty()) {
            throw InMobileFailedException("InMobile or InAuthenticate entitlement missing")
        }
        // A null or empty allOf adds no requirement, unlike oneOf below; each entitlement is
        // matched by its name against the remote list.
        if (!allOf.isNullOrEmpty()) {
            val ok = allOf.all { e -> entitlements.contains(e.name) }
            if (!ok) throw InMobileFailedException("InMobile or InAuthenticate entitlement missing")
        }
        // An empty oneOf collection can never be satisfied
        if (oneOf != null) {
            val ok = oneOf.any { e -> entitlements.contains(e.name) }
            if (!ok) throw InMobileFailedException("InMobile or InAuthenticate entitlement missing")
        }
    }

    fun hasEntitlement(entitlement: Entitlement): Boolean {
        requireRegistered()
        val remote = remoteConfigRepo.getEntitlements()
            ?: throw InMobileFailedException("Entitlement info could not be found")
        // Unlike checkEntitlements, a missing entitlement or an empty list yields false; only
        // absent entitlement info throws.
        return remote.contains(entitlement.name)
    }

    suspend fun reset() {
        // Mutex is not reentrant, so code running inside register or reset that calls either of
        // them again would suspend forever.
        mutex.withLock {
            // Cancel any running job
            this.job?.cancel()
            this.job = null
            // Clear cryptographic keys
            crypto.clearKeys()
            // Clear storage
            storage.clearAll()
            // Reset initialized flag
            this.initialized = false
        }
    }

    suspend fun register(
        accountGuid: String? = null,
        keys: InMobileServerKeys? = null,
        appModeId: String? = null,
        securityToken: String? = null,
        configurationFile: InMobileConfig? = null
    ) {
        mutex.withLock {
            // Get server keys from parameter or configuration file
            val serverKeys = keys ?: configurationFile?.serverKeys
                ?: throw InvalidParameterException("Invalid server keys")
            // Set server keys
            setServerKeys(serverKeys)
            // Launch initialization in coroutine scope
            coroutineScope {
                initializeSdk(this@RegistrationManager, configurationFile, accountGuid, serverKeys, appModeId, securityToken)
            }
            // Mark as initialized
            initialized = true
        }
    }

    /**
     * Only verifies and stores nothing; storage is recorded separately through
     * markServerKeysStored.
     */
    private fun setServerKeys(value: InMobileServerKeys) {
        // Verify the keys' signature against the embedded public key, with and without a trailing newline
        val publicKey  = (
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtWAU5R4madXmWy+9j0oUvJU6g0+2e3YZHAFOoYwj55g0j9f2FIbgdKWzSu/6re7NodctM+uuDV2WPp1s9t1Z+eJnvxU6Xv0mkM4wHbD78aqw+HHPQrw2JSbbQZcUzUgjwrBgca2cyEWnxuXeGt3SJDJJGvt6t5xWYApZLxH7x+Wf51LWHSaDME1I/aMKD+UbweN/ZH8QlO1dfXDaCzfB1ZPegpoIXV1NkrYBrA5tWsqVwaI725RMo7Lxy8Fb9T7nn8Hx76/SwysNVfMIQkDcBywWPPMfetuPZCeLiVgCClrpfyzz80cHVlK4UO+XPLmYgiTiRdoAPg2qj0IPKNvqrQIDAQAB"
        ).decodeBase64()
        val signature = value.signature.decodeBase64()
        val concatenated = (value.signingPubKey + value.encryptionPubKey + "\n").toByteArray(Charsets.UTF_8)

        val result = crypto.verifyPss(publicKey, concatenated, signature)
        // The PSS check runs first on the text with a trailing newline, then crypto.verify runs on
        // the text without it; the method throws only if both fail.
        if (!result) {
            val concatenatedCompat = (value.signingPubKey + value.encryptionPubKey).toByteArray(Charsets.UTF_8)
            val resultCompat = crypto.verify(publicKey, concatenatedCompat, signature)
            if (!resultCompat) {
                throw InMobileFailedException("Failed to verify the server keys")
            }
        }
    }

    companion object {
        const val SIG_LIST_UPDATED_TIME = "sigListUpdatedTime"
    }
}
