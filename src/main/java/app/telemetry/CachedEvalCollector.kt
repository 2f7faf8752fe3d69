/*
 * Returns values for its identifiers by reusing pairs from an EvalCache in the coroutine context,
 * fetching the rest grouped by source.wrappersOf() in a child scope, then caching those fresh
 * pairs.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class CachedEvalCollector(
    private val datums: List<DataIdentifier<*>>,
    private val source: DatumResolver
) {
    suspend fun collect(scope: CoroutineScope): DatumMap {
        val cache = scope.coroutineContext[EvalCache]
        val cachedPairs = cache?.getCachedEvals(datums) ?: emptyList()
        val cachedKeys = cachedPairs.map { (dataIdentifier, _) -> dataIdentifier }
        // With no cache in the context, nothing is skipped and every identifier is fetched.
        val needed = datums.filterNot { it in cachedKeys }
        val resultPairs = needed
            .groupBy { source.wrappersOf()[it] }
            .let { ProviderFetchCoroutine(it, source, null) }
            .let { coroutineScope(it) }
        cache?.cacheEvals(resultPairs)
        return DatumMap(cachedPairs + resultPairs)
    }
}
