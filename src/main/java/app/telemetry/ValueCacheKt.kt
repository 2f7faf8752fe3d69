/*
 * Returns the stored string for the key, or else computes the default, stores it and returns it.
 */
package app.telemetry

fun SecurePrefs.getOrPut(
    colorBox: ColorBox,
    key: String,
    defaultValue: () -> String,
): String {
    val existing = getString2(colorBox, key)
    if (existing != null) return existing

    val answer = defaultValue()
    putString(colorBox, key, answer)
    return answer
}
