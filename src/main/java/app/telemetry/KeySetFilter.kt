package app.telemetry

import kotlin.Pair

/**
 * Predicate that keeps pairs whose first element is in [keys].
 */
internal class KeySetFilter(private val keys: Set<String>) : (Pair<String, String>) -> Boolean {
    /**
     * Only the first element is tested; the second value never affects the result.
     */
    override fun invoke(entry: Pair<String, String>): Boolean {
        return keys.contains(entry.first)
    }
}
