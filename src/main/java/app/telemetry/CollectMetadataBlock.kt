/*
 * Defers metadata collection into a suspend lambda over a coroutine scope, with all five inputs
 * fixed at construction.
 */
package app.telemetry

import com.belnevio.sse.models.DisabledLogs
import com.belnevio.sse.models.Metadata
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Builds the metadata of a request with [MetadataCollector]. */
internal class CollectMetadataBlock(
    private val collector: MetadataService,
    private val includeServerLogs: Boolean,
    private val transactionId: String?,
    private val disabledLogs: DisabledLogs?,
    private val serverLogs: List<String>?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Metadata? {
    /**
     * Builds a new MetadataCollector on each call and returns its result, null included,
     * unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Metadata? =
        MetadataCollector(collector, includeServerLogs, transactionId, disabledLogs, serverLogs)(scope)
}
