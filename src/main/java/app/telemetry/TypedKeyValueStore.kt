/*
 * A contract for a string-keyed store with get and set pairs for String, Boolean, Int and Long.
 * Each getter returns a nullable value, and there are also contains and remove.
 */
package app.telemetry

public interface TypedKeyValueStore {

    public fun getString(key: String): String?

    public fun setString(key: String, value: String)

    public fun getBoolean(key: String): Boolean?

    public fun setBoolean(key: String, value: Boolean)

    public fun getInt(key: String): Int?

    public fun setInt(key: String, value: Int)

    public fun getLong(key: String): Long?

    public fun setLong(key: String, value: Long)

    public fun contains(key: String): Boolean

    public fun remove(key: String)
}
