/*
 * Suspend function object that collects the ApiStatsStore stats flow until it ends, passing each
 * value to an ApiStatsPersister built from the optional set, the calling scope and securePrefs.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref

class FlowCollectCoroutine(
    private val set: Set<String>?,
    private val securePrefs: SecurePrefs,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Collects the stats flow, handing each value to [ApiStatsPersister].
     */
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        // The set is placed in a mutable Ref holder before it goes to the persister.
        val ref = Ref.ObjectRef<Set<String>?>()
        ref.element = set
        val persister = ApiStatsPersister(ref, scope, securePrefs)
        ApiStatsStore.getStats().onEach(
            persister
        ).collect()
    }
}
