/*
 * Predicate that is true only for non-null WifiInfo instances.
 */
package app.telemetry

import android.net.wifi.WifiInfo

internal val WifiInfoFilter = { it: Any? -> it is WifiInfo }
