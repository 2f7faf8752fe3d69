/*
 * Runs a block on a process, then destroys it even if the block throws.
 */
package app.telemetry

inline fun <T> Process.useProcess(block: Process.() -> T): T {
    try {
        return block(this)
    } finally {
        destroy()
    }
}
