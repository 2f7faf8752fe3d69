package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

internal class InAuthenticateFetcher(
    @JvmField val acc: MME,
    @JvmField val collections: InAuthenticateMessage,
    @JvmField val matches: String,
    @JvmField val eq: String,
    @JvmField val wrapper: String
) : suspend (CoroutineScope) -> ByteArray? {

    /**
     * The coroutine scope is unused. A null result from fetchInAuthenticate is passed straight
     * through.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        return acc.inAuthenticate.acknowledgeMessage(collections, matches, eq, wrapper)
    }
}
