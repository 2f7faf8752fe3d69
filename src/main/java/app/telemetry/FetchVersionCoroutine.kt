/*
 * Refreshes one module's stored signature version. It fetches a bundle, sends it to the configured
 * log URL, and parses the enveloped response.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import kotlinx.coroutines.CoroutineScope

/**
 * Downloads, uploads and stores the bundle for [moduleId] unless its stored version
 * already equals [session]; returns the version found afterwards.
 */
suspend fun CoroutineScope.fetchVersion(
    sdk: ThreatSignatureSync,
    session: String,
    moduleId: String,
): String {
    val url = sdk.stateManager.getConfig().logURL
        ?: throw InvalidParameterException("No log URL provided during setup.")

    // Any failure while reading the stored version is treated as no version, which forces a fetch.
    val existing = runCatching { sdk.getSignature(moduleId, coroutineContext) }.getOrNull()

    if (existing == session) return session

    val payload = when {
        existing == null -> sdk.apiCore.fetchSignatures(listOf(moduleId), session)
        // The MW_SIG id takes the fetchMalwareSigFile path only when a version is already stored;
        // with none stored, every id goes through fetchSignatures.
        moduleId == "MW_SIG" -> sdk.apiCore.fetchMalwareSigFile(
            listOf(
                "MW_SIG"
            ), session
        )

        else -> sdk.apiCore.fetchSignatures(listOf(moduleId), session)
    }

    val enveloped = sdk.network.uploadPayload(url, requireNotNull(payload))
    sdk.apiCore.parsePayload(enveloped)

    return sdk.getSignature(moduleId, coroutineContext)
        ?: error("Version lookup for $moduleId failed")
}
