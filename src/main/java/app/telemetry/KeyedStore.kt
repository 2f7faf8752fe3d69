/*
 * Holds values under typed markers; put and get lock the map, and get returns null for absent keys
 * or stored nulls.
 */
package app.telemetry

@Suppress("UNCHECKED_CAST")
class KeyedStore {
    @JvmField
    val values = mutableMapOf<TypedMarker<*>, Any?>()

    fun <T> put(key: TypedMarker<T>, value: T?) {
        synchronized(values) {
            values[key] = value
        }
    }

    fun <T> get(key: TypedMarker<T>): T? =
        synchronized(values) {
            values[key] as? T
        }
}
