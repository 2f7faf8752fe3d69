/*
 * Helpers for building ListMultiMap-backed log maps. copyToPairs copies each key with its values
 * into a new ListMultiMap, and the vararg builders put the pairs in argument order.
 */
package app.telemetry

fun <K, V> ReadOnlyLogMap<K, out V>.toPairMap(): ReadOnlyLogMap<K, V> = copyToPairs()

fun <K, V> ReadOnlyLogMap<K, out V>.copyToPairs(): ReadOnlyLogMap<K, V> {
    return ListMultiMap(entries().map { entry -> entry.key to entry.values() })
}
fun <K,V> mapOfPairs(vararg pairs: Pair<K, V>): MutableMultimap<K, V> = ListMultiMap<K, V>().apply {
    pairs.forEach { (k, v) -> put(k, v) }
}
fun <K,V> readOnlyMapOfPairs(vararg pairs: Pair<K, V>) : ReadOnlyLogMap<K, V> = ListMultiMap<K, V>().apply {
    pairs.forEach { (k, v) -> put(k, v) }
}
