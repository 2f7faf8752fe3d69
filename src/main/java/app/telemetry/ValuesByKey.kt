package app.telemetry

/** One key of a [ReadOnlyLogMap] with its values. */
internal data class ValuesByKey<K, V>(override val key: K, private val values: List<V>) : ReadOnlyLogMap.Entry<K, V> {
    override fun values(): List<V> = values
}
