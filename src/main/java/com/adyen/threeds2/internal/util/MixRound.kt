package com.adyen.threeds2.internal.util

// Outlined step of a hidden-string decoder; the strings are stripped, so it only returns its input.
internal fun mixRound(value: Char, sum: Int, shifted: Int, key: Char): Char = value
