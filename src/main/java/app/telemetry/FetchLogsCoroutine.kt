package app.telemetry

import com.belnevio.MalwareLog
import kotlinx.coroutines.CoroutineScope

class FetchLogsCoroutine(
    private val logRepository: ThreatSignatureSync
) {

    suspend operator fun invoke(scope: CoroutineScope): MalwareLog {
        // Returns the repository's loadLogConfig result unchanged.
        return logRepository.loadLogConfig()
    }
}
