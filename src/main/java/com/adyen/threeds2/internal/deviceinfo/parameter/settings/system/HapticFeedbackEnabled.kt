package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import atd.codec.DecodeCursor
import atd.strings.IndexCursor

// Holds outlined hidden-string decoder steps; the strings are stripped, so they decode nothing.
class HapticFeedbackEnabled private constructor() {
    companion object {
        fun scramble(value: Char, from: DecodeCursor, to: DecodeCursor): Long = 0L

        fun mixChar(value: Char, from: IndexCursor, to: IndexCursor): Long = 0L
    }
}
