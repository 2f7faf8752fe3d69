package app.telemetry

/** Tells how the device is connected. */
fun interface NetworkMonitor {
    fun connectionType(): String
}
