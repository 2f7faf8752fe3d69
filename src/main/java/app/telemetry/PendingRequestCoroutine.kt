package app.telemetry

import com.belnevio.MME

internal class PendingRequestCoroutine(
    private val mme: MME,
    private val uniqueId: String,
) {
    /**
     * Callable as a function; every call sends the uniqueId fixed at construction.
     */
    suspend operator fun invoke() =
        mme.generatePendingMessagesRequest(uniqueId)
}
