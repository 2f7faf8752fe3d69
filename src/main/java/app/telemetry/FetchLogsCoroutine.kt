package app.telemetry

import com.belnevio.MalwareLog
import kotlinx.coroutines.CoroutineScope

class FetchLogsCoroutine(
    private val logRepository: ThreatSignatureSync
) {

    suspend operator fun invoke(scope: CoroutineScope): MalwareLog {
        // Returns the repository's malware log unchanged.
        return logRepository.apiCore.fetchMalwareLog()
    }
}
