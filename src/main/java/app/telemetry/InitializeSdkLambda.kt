/*
 * Sets up the SDK and decides whether the stored registration is still valid. RSA key regeneration
 * starts first and runs alongside migration, install-id setup and a job-cancel task. The code then
 * resolves the configuration and compares it with the stored one. If the account, app or either
 * public key differs, it clears the flags, stores the new config and returns without awaiting
 * regeneration. Otherwise it saves any other change and clears the flags only if regeneration
 * returns true.
 */
package app.telemetry

import com.belnevio.InMobileConfig
import com.belnevio.InMobileServerKeys
import com.belnevio.InvalidParameterException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.initializeSdk(
    manager: RegistrationManager,
    config: InMobileConfig?,
    accountGuid: String?,
    serverKeys: InMobileServerKeys,
    appId: String?,
    environment: String?,
) {
    // Started first so it runs alongside the setup below; its result decides whether the stored state is reset.
    val rsaScope = async { RsaKeyRegenCoroutine(manager).run() }
    manager.migrationManager.upgradeIfNeeded()
    manager.resilientIdService.ensureInstallId()
    launch { JobCancelAction(manager)() }
    // A supplied config wins; only without it is accountGuid required, and a null one throws.
    val configuration = config ?: InMobileConfig(
        accountGuid ?: throw InvalidParameterException("AccountGUID is null or empty during initialize"),
        serverKeys,
        appId,
        environment
    )
    // A failed read becomes null, so the identity check below fails and state resets.
    val storedConfiguration = runCatching { manager.stateStorage.getConfig() }.getOrNull()
    // A different account, app or key set invalidates the previous registration.
    if (!(configuration.accountID == storedConfiguration?.accountID
        && configuration.appID == storedConfiguration.appID
        && configuration.serverKeys.encryptionPubKey == storedConfiguration.serverKeys.encryptionPubKey
        && configuration.serverKeys.signingPubKey == storedConfiguration.serverKeys.signingPubKey)
    ) {
        manager.stateStorage.registered = false
        manager.stateStorage.synced = false
        manager.stateStorage.setConfig(configuration)
        return
    }
    // Other fields can still differ, so the config is rewritten without clearing flags.
    if (configuration != storedConfiguration) {
        manager.stateStorage.setConfig(configuration)
    }
    if (rsaScope.await()) {
        manager.stateStorage.registered = false
        manager.stateStorage.synced = false
    }
}
