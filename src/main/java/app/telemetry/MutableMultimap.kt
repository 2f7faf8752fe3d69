/*
 * A mutable multimap over ReadOnlyLogMap whose default get returns null for absent keys, not an
 * empty list.
 */
package app.telemetry

interface MutableMultimap<K, V> : ReadOnlyLogMap<K, V> {
	fun clear(): Unit
	fun remove(key: K, value: V): Boolean
	fun put(key: K, value: V): Unit
	fun get(key: K): List<V>? = if (containsKey(key)) valuesOf(key) else null
	fun remove(key: K): List<V>?
	fun putAll(key: K, values: Collection<out V>): Unit
	fun putAll(map: ReadOnlyLogMap<K, out V>): Unit
}
