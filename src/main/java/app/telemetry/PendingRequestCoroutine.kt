package app.telemetry

import com.belnevio.MME

internal class PendingRequestCoroutine(
    private val mme: MME,
    private val requestId: String,
) {
    /**
     * Callable as a function; every call sends the requestId fixed at construction.
     */
    suspend operator fun invoke() =
        mme.generatePendingMessagesRequest(requestId)
}
