package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda that loads the log through the [MME] instance's [InMobile].
 */
internal class FetchLogLambda(private val mme: MME) {
    suspend operator fun <T> invoke(scope: CoroutineScope): T = run {
        // Unchecked cast; T must match the type of the log config version (String?).
        @Suppress("UNCHECKED_CAST")
        (mme.inMobile.fetchRemoteSignature("LOG_CONFIG") as T)
    }
}
