package app.telemetry

import com.belnevio.MMEController
import kotlinx.coroutines.coroutineScope

/**
 * Suspend lambda that collects the requested signatures into a map, keyed both by
 * their internal signature keys and by their public aliases.
 */
class SignatureMapBuilder(
    private val keys: List<String>,
    private val controller: MMEController,
    private val version: String?,
    private val serverUrl: String
) {
    suspend operator fun invoke(): Map<String, Any> {
        // keyStringsList -> mutable key list with alias replacements
        val keyStringsList = keys.toMutableSet()
        // Because keys go into a set, "root" and "ROOT_SIG" both requested collapse into one
        // entry.
        if (keyStringsList.contains("root")) {
            keyStringsList.remove("root")
            keyStringsList.add("ROOT_SIG")
        }
        if (keyStringsList.contains("malware")) {
            keyStringsList.remove("malware")
            keyStringsList.add("MW_SIG")
        }

        controller.stateManager.updateConfig(ConfigLogUrlUpdater(serverUrl))

        val keysMap = mutableMapOf<String, Any>()
        // With a version, the malware signature is fetched on its own
        if (version != null && keyStringsList.remove("MW_SIG")) {
            keysMap["MW_SIG"] = coroutineScope { fetchVersion(controller.inMobile, version, "MW_SIG") }
        }

        // Skipped when MW_SIG was the only key, so sync never gets an empty set.
        if (keyStringsList.isNotEmpty()) {
            keysMap.putAll(controller.inMobile.collectSignatureMap(keyStringsList))
        }

        // Also store each found signature under its public alias
        for ((signatureKey, alias) in listOf("MW_SIG" to "malware", "ROOT_SIG" to "root", "LOG_CONFIG" to "log_config")) {
            val signature = keysMap[signatureKey]
            if (signature != null) {
                // LOG_CONFIG gets its alias only if the sync returned it.
                keysMap[alias] = signature
            }
        }

        return keysMap
    }
}
