/*
 * Writes a set of API stat strings to secure preferences as one newline-joined value, unless it
 * equals the last set saved.
 */
package app.telemetry

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ApiStatsPersister(private val lastStats: Ref.ObjectRef<Set<String>?>, private val scope: CoroutineScope, private val manager: SecurePrefs) : suspend (Set<String>) -> Unit {
    override suspend fun invoke(stats: Set<String>) {
        if (stats == lastStats.element) {
            return
        }
        try {
            manager.putString(ColorBox.COLORBOX_GREY, ApiStatsStore.STORAGE_KEY, stats.joinToString(separator = "\n"))
            // This is updated only after putString returns, so a write that failed is tried again
            // on the next call.
            lastStats.element = stats
        } catch (t: Throwable) {
            LogDispatcher.errorFormat("ApiStats could not be persisted", t)
        }
    }
}
