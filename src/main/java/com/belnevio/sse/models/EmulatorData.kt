package com.belnevio.sse.models

/**
 * What emulator detection found: the kind of emulator, if one was named, and the score.
 */
data class EmulatorData(
    var emulatorType: EmulatorType? = null,
    var emulatorScore: Int = 0,
) {
    val emulatorName: String?
        get() = emulatorType?.name

    enum class EmulatorType { ANDROID_STUDIO, BLUE_STACKS, GENYMOTION, NOX_PLAYER }
}
