/*
 * Two getters pass fixed selectors to a private dispatcher, which takes each selector modulo a
 * divisor from SeededWordGenerator and maps remainder 1 to DeviceInfoProvider.minApiRange, 2 to
 * maxApiRange, and anything else to null.
 */
package app.telemetry

internal object Companion {

    fun getJsonSerializer(): ApiLevelRange {
        return dispatch(0x4bf2) as ApiLevelRange
    }

    fun getFallbackSerializer(): ApiLevelRange {
        return dispatch(0x21c1) as ApiLevelRange
    }

    private fun dispatch(
        pattern: Int,
        vararg operands: Any?
    ): ApiLevelRange? {
        // The selector is reduced by a runtime-derived divisor to pick the branch.
        return when (pattern % (SeededWordGenerator.nextInt() xor 0x8ee9e2e1.toInt())) {
            1 -> DeviceInfoProvider.minApiRange
            2 -> DeviceInfoProvider.maxApiRange
            else -> null
        }
    }
}
