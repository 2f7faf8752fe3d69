/*
 * Holds stat keys in a shared MutableStateFlow set, seeded from newline-separated stored text,
 * grown by add and drained by takeStats.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update

object ApiStatsStore {

  const val STORAGE_KEY = "apiStats2"

  private val stats = MutableStateFlow(emptySet<String>())

  fun getStats(): MutableStateFlow<Set<String>> {
    return stats
  }

  fun loadFrom(scope: CoroutineScope, storage: SecurePrefs): Job {
    val restored = storage.getString2(ColorBox.COLORBOX_GREY, STORAGE_KEY)?.splitToSequence('\n')?.toSet()
    if (restored != null) {
      // Merges rather than replaces, so keys added before loading are kept.
      stats.update { it + restored }
    }
    return scope.launch(Dispatchers.IO) {
      FlowCollectCoroutine(restored, storage)(this)
    }
  }

  fun add(key: String) {
    stats.update { it + key }
  }

  fun takeStats(): Set<String> {
    // getAndUpdate empties the set atomically, so a concurrent add lands in this batch or the
    // next, never lost.
    return LinkedHashSet(stats.getAndUpdate { emptySet() })
  }
}
