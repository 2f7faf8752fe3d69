package app.telemetry

/**
 * A read-only multimap: each key holds a list of values.
 */
interface ReadOnlyLogMap<K, out V> {
    val size: Int

    fun isEmpty(): Boolean

    fun containsKey(key: K): Boolean

    fun keys(): Set<K>

    fun valuesOf(key: K): List<V>

    fun entries(): Set<Entry<K, V>>

    interface Entry<K, out V> {
        val key: K

        fun values(): List<V>
    }
}
