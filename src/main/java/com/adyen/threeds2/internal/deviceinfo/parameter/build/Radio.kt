package com.adyen.threeds2.internal.deviceinfo.parameter.build

// Holds an outlined hidden-string decoder step; the strings are stripped, so it decodes nothing.
class Radio private constructor() {
    companion object {
        fun decodeChar(value: Long, index: Int, key: Long, seed: Char): Long = 0L
    }
}
