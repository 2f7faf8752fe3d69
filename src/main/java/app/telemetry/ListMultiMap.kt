/*
 * Groups values by key in a map from each key to its own mutable list. Every insert path ends in
 * putAll(key, values), which creates the list on first use and appends to it, so duplicate values
 * are kept. valuesOf and keys return the live stored list and key set, so later changes show
 * through them. Putting an empty collection leaves a key with no values, while remove(key, value)
 * drops a key once its list empties.
 */
package app.telemetry

/**
 * Multimap that keeps the values of each key in a list, with keys in insertion order.
 */
internal class ListMultiMap<K, V> : MutableMultimap<K, V> {

    private val valuesByKey = mutableMapOf<K, MutableList<V>>()

    constructor()

    /**
     * Values for a repeated key are appended in pair order, for example [(a,[1]),(b,[2]),(a,[3])]
     * gives a→[1,3] and b→[2]. The first list is copied, so the caller's lists are never changed.
     */
    constructor(pairs: Collection<Pair<K, List<V>>>) {
        pairs.forEach { (key, valuesForKey) ->
            val existing = valuesByKey[key]
            if (existing == null) {
                valuesByKey[key] = valuesForKey.toMutableList()
            } else {
                existing.addAll(valuesForKey)
            }
        }
    }

    override fun put(key: K, value: V) {
        putAll(key, listOf(value))
    }

    override fun putAll(key: K, values: Collection<V>) {
        valuesByKey.getOrPut(key) { mutableListOf() }.addAll(values)
    }

    override fun keys(): Set<K> = valuesByKey.keys

    override fun valuesOf(key: K): List<V> = valuesByKey[key].orEmpty()

    override fun putAll(other: ReadOnlyLogMap<K, V>) {
        other.entries().forEach { entry ->
            putAll(entry.key, entry.values())
        }
    }

    /**
     * Counts keys, not values, so a→[1,3] gives 1.
     */
    override val size: Int
        get() = valuesByKey.size

    override fun isEmpty(): Boolean = valuesByKey.isEmpty()

    override fun containsKey(key: K): Boolean = valuesByKey.containsKey(key)

    override fun remove(key: K): List<V>? = valuesByKey.remove(key)

    override fun remove(key: K, value: V): Boolean {
        val values = valuesByKey[key]
        // True only when the value was in the key's list.
        val didRemove = values?.remove(value) == true
        // Dropping the emptied key keeps keys() and size from reporting it after its last value is
        // removed.
        if (values?.isEmpty() == true) {
            valuesByKey.remove(key)
        }
        return didRemove
    }

    override fun clear() {
        valuesByKey.clear()
    }

    override fun entries(): Set<ReadOnlyLogMap.Entry<K, V>> {
        return valuesByKey.map { (key, values) -> ValuesByKey(key, values) }.toSet()
    }
}
