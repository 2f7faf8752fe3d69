/*
 * Opens one private SharedPreferences file per ColorBox, named inmobile_ plus the lowercased box
 * name. Each read, write and removal goes to its box, and the key-only overloads forward with a
 * null box.
 */
package app.telemetry

import android.content.Context

/**
 * The SDK's key/value storage: one private preferences file per [ColorBox]. Calls without a box
 * use COLORBOX_BLACK.
 */
class SecurePrefs(context: Context) {
    /**
     * Every ColorBox value is a key here, so getValue below cannot miss.
     */
    private val boxes = ColorBox.values().associateWith {
        context.getSharedPreferences("inmobile_${it.name.lowercase()}", Context.MODE_PRIVATE)
    }

    fun getString2(colorBox: ColorBox?, key: String): String? = boxes.getValue(colorBox ?: ColorBox.COLORBOX_BLACK).getString(key, null)

    fun putString(colorBox: ColorBox?, key: String, value: String) {
        // apply returns before the disk write ends, but a later read sees the value at once.
        boxes.getValue(colorBox ?: ColorBox.COLORBOX_BLACK).edit().putString(key, value).apply()
    }

    fun remove(colorBox: ColorBox?, key: String) {
        boxes.getValue(colorBox ?: ColorBox.COLORBOX_BLACK).edit().remove(key).apply()
    }

    fun getString(key: String): String? = getString2(null, key)

    fun putString(key: String, value: String) = putString(null, key, value)

    fun remove(key: String) = remove(null, key)

    /** Empties every box. */
    fun clearAll() {
        boxes.values.forEach { it.edit().clear().apply() }
    }
}
