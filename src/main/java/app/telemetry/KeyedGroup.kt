/*
 * Pairs a key with the list of values grouped under it.
 */
package app.telemetry

internal interface KeyedGroup<K, V> {
    val key: K
    val values: List<V>
}
