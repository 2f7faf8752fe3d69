package app.telemetry

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.withLock

/**
 * Fetches each provider's group of datums, the providers side by side; one provider is asked one
 * group at a time. Datums no provider declares get [ProviderNameFallback].
 */
internal class ProviderFetchCoroutine(
    private val groups: Map<ProviderRegistration?, List<DataIdentifier<*>>>,
    private val source: DatumResolver,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> List<Pair<DataIdentifier<*>, DetectionResult>> {
    override suspend fun invoke(scope: CoroutineScope): List<Pair<DataIdentifier<*>, DetectionResult>> =
        groups.map { (registration, datums) ->
            scope.async {
                if (registration == null) datums.map { it to ProviderNameFallback }
                else registration.mutex.withLock { source.fetchValues(datums, registration.provider) }
            }
        }.awaitAll().flatten()
}
