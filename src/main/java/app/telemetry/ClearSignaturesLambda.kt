/*
 * Wraps owner.clearSignatures as a suspend callable; the passed scope goes unused.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
private class ClearSignaturesLambda(private val owner: ThreatSignatureSync) {
    suspend operator fun invoke(scope: CoroutineScope) { owner.clearSignatures() }
}
