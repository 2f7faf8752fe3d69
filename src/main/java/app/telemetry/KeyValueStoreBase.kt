/*
 * String-keyed settings store over SecurePrefs; every read, write and removal passes the optional
 * ColorBox along with the key. The BaseSettings overrides route through dispatchBody, which picks
 * a branch from the id modulo a value derived from DispatchKey.seed(), and unmatched ids go to the
 * superclass dispatch with the reduced id. The Int and Boolean helpers store their values as
 * strings and read them back through getString.
 */
package app.telemetry

sealed class KeyValueStoreBase(val storage: SecurePrefs, val box: ColorBox?) : BaseSettings() {
    private fun dispatchBody(i: Int, vararg args: Any?): Any? = when (val i1 = i % (DispatchKey.seed() xor -1897274655)) {
        1055 -> {
            val key = args[0] as String
            storage.remove(box, key)
            null
        }
        1048 -> {
            val key = args[0] as String
            storage.getString2(box, key) != null
        }
        1075 -> {
            val key = args[0] as String
            val value = args[1] as String
            storage.putString(box, key, value)
            null
        }
        1074 -> {
            val key = args[0] as String
            storage.getString2(box, key)
        }
        else -> super.dispatch(i1, *args)
    }

    override fun dispatch(fid: Int, vararg a: Any?): Any? = dispatchBody(fid, *a)
    override fun getBoolean(key: String): Boolean { val r = dispatchBody(57208, key); return r as Boolean }
    override fun remove(key: String) { dispatchBody(17255, key) }
    override fun getString(key: String): String? { val r = dispatchBody(90714, key); return r as String? }
    override fun putString(key: String, value: String) { dispatchBody(35635, key, value) }

    fun contains(key: String): Boolean = getString(key) != null
    /**
     * A missing key gives null, but a stored string that is not a valid integer throws
     * NumberFormatException.
     */
    fun getInt(key: String): Int? = getString(key)?.toInt()
    fun putInt(key: String, value: Int) = putString(key, value.toString())
    fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())
}
