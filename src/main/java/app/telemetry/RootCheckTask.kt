package app.telemetry

import com.belnevio.RootLog
import kotlinx.coroutines.CoroutineScope

/**
 * Each call forwards the same enabled flag and returns the checker's result unchanged.
 */
class RootCheckTask(
    val checker: ThreatSignatureSync,
    val enabled: Boolean,
) {
    // Runs in the caller's scope and hands the flag to the checker.
    suspend operator fun invoke(scope: CoroutineScope): RootLog? = checker.updateRemoteFlag(enabled)
}
