/*
 * Pairs display metrics with a rotation integer in one data class, so equality covers both.
 */
package app.telemetry

import android.util.DisplayMetrics

data class DisplayInfo(
    val metrics: DisplayMetrics,
    val rotation: Int,
)
