/*
 * Pairs one key with a list of values, and toString labels it Entry.
 */
package app.telemetry

internal data class ValueGroup<K, V>(
    override val key: K,
    override val values: List<V>,
) : KeyedGroup<K, V> {
    override fun toString(): String = "Entry(key=$key, values=$values)"
}
