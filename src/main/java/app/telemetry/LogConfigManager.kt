package app.telemetry

import android.util.Log
import com.belnevio.MMEUtilities
import com.belnevio.sse.models.SignatureData

class LogConfigManager(
    private val clearBox: StorageScopeHolder,
    private val dataManager: DatumResolver,
    private val remoteConfigurationRepository: RemoteConfigStore,
    private val stateManager: RegistrationManager,
    private val storage: SecurePrefs
) {
    fun isKnownLog(logName: String): Boolean = getLogConfigList().contains(logName)

    fun getLogConfigListVersion(): String? = clearBox.getString(LOG_CONFIG_LIST_VERSION_KEY)

    fun getRemoteLogConfigVersion(): String? = clearBox.getString(
        REMOTE_LOG_CONFIG_VERSION_KEY)

    fun setRemoteLogConfigVersion(version: String) {
        clearBox.putString(REMOTE_LOG_CONFIG_VERSION_KEY, version)
    }

    fun saveLogConfig(data: SignatureData) {
        // Entries are joined with the default ", " separator and read back by splitting on "," and
        // trimming, so ["a","b"] is stored as "a, b" and reads back as {"a","b"}. An entry
        // containing a comma reads back as two names.
        storage.putString(
            LOG_CONFIG_LIST_KEY,
            data.entry.joinToString { it.asString }
        )
        // The same version is written to both the remote and the list version keys.
        setRemoteLogConfigVersion(data.version)
        clearBox.putString(
            LOG_CONFIG_LIST_VERSION_KEY,
            data.version
        )
    }

    private fun getLogConfigList(): Set<String> {
        val storedLogs = storage.getString(LOG_CONFIG_LIST_KEY)
            ?: return emptySet()

        // Blank pieces are dropped, so "a,,b" yields {"a","b"}.
        return storedLogs.split(",").map { it.trim() }.filter { it.isNotBlank() }.toSet()
    }


    /**
     * Collects the requested logs after filtering them by the stored config list, the INMOBILE state and the remote configuration.
     *
     * @param requestedLogs The desired log names to collect; null or empty means all logs from the stored config list.
     * @return A LogGenerationResults containing:
     *         - the collected results keyed by log name,
     *         - the requested log names that are listed in the remote configuration,
     *         - the formatted time when collection completed,
     *         - the collection duration in milliseconds.
     */
    suspend fun collectLogs(requestedLogs: Collection<String>?): LogGenerationResults {
        // A non-empty request that matches no stored name yields an empty set, not every log,
        // because intersect returns an empty set rather than null.
        val namesOfSupportedLogs = getLogConfigList()

        // Null or empty request means every log from the stored config list
        var namesOfRequestedLogs =
            requestedLogs
                ?.takeIf { it.isNotEmpty() }
                ?.intersect(namesOfSupportedLogs)
                ?: namesOfSupportedLogs

        // When the INMOBILE check fails, keep only the INMOBILE category logs
        if (!stateManager.hasEntitlement(Entitlement.INMOBILE)) {
            val legacyLogs = setOf(
                "root_check_logs",
                "malware_info_logs",
                "polling_gps_location_logs",
                "device_info_logs"
            )
            namesOfRequestedLogs = namesOfRequestedLogs.intersect(legacyLogs)
        }

        // Only the locally collectible log names stay
        val collectibleLogNames = CollectibleLogs.names()
        namesOfRequestedLogs = namesOfRequestedLogs.intersect(collectibleLogNames)


        // With root_deep_check_logs requested, root_check_logs is dropped
        if (namesOfRequestedLogs.contains("root_check_logs") &&
            namesOfRequestedLogs.contains("root_deep_check_logs")) {
            namesOfRequestedLogs = namesOfRequestedLogs - "root_check_logs"
        }


        // Skip logs listed in the remote configuration
        val logsSupportedRemotely = remoteConfigurationRepository.logConfigList()?.toSet() ?: emptySet()
        // Names with no ClientLogType, or whose type has no dataIdentifier, are dropped without
        // error.
        val logTypes =
            namesOfRequestedLogs
                .filterNot { logsSupportedRemotely.contains(it) }
                .mapNotNull { ClientLookup.findByClientName(it) }

        val startTime = System.currentTimeMillis()
        val logsToExecute =
            logTypes
                .mapNotNull { logType ->
                    logType.dataIdentifier()?.let { provider -> logType to provider }
                }
                .toMap()
        // All providers are resolved in one call; each log's value is then taken from the merged
        // result by its own provider.
        val results =
            dataManager
                .resolve(logsToExecute.values.toList())
                .let { merged -> logsToExecute.mapValues { (logType, p) -> merged.getOrElse(p, CaptureErrorMapper(logType)) } }

        val analysisCompletedTs = System.currentTimeMillis()
        // Covers only provider resolution; the filtering above is not part of the duration.
        val logsGenerationTime = analysisCompletedTs - startTime
        LogDispatcher.log(Log.DEBUG, "GEN_LOG", "Log collection took: ${logsGenerationTime}ms")

        // The second field holds requested names that were not collected locally because the
        // remote configuration lists them.
        return LogGenerationResults(
            results.mapKeys { it.key.logName() },
            namesOfRequestedLogs.intersect(logsSupportedRemotely),
            MMEUtilities.getFormattedDateTime(analysisCompletedTs),
            logsGenerationTime
        )
    }

    companion object {
        private const val LOG_CONFIG_LIST_KEY = "logConfigList"
        private const val LOG_CONFIG_LIST_VERSION_KEY = "logConfigListVersion"
        private const val REMOTE_LOG_CONFIG_VERSION_KEY = "remoteLogConfigVersion"
    }
}
