/*
 * Carries per-coroutine caches in the coroutine context, found through Key. Detection results are
 * keyed by data identifier and guarded by a mutex. Typed values are held in a KeyedStore.
 */
package app.telemetry

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Coroutine context element that caches evaluation results and keyed values.
 */
internal class EvalCache : AbstractCoroutineContextElement(Key) {
    val evals = mutableMapOf<DataIdentifier<*>, DetectionResult>()
    val lock = Mutex()
    suspend fun cacheEvals(newEvals: List<Pair<DataIdentifier<*>, DetectionResult>>) {
        lock.withLock {
            evals.putAll(newEvals)
        }
    }
    
    /**
     * Returns, under the lock, the cached pairs whose identifier appears in ids. Identifiers that
     * were never cached are left out of the list.
     */
    suspend fun getCachedEvals(ids: Collection<DataIdentifier<*>>) = lock.withLock {
        evals.asSequence().filter { it.key in ids }.map(Map.Entry<DataIdentifier<*>, DetectionResult>::toPair).toList()
    }

    private val store = KeyedStore()

    fun <T> restoreValue(key: TypedMarker<T>) = store.get(key)
    fun <T> storeValue(key: TypedMarker<T>, value: T?) { store.put(key, value) }

    companion object Key: CoroutineContext.Key<EvalCache>
}
