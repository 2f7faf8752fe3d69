/*
 * Returns true as soon as any line contains either the Intel or AMD vendor identifier.
 */
package app.telemetry

object CpuVendorCheck : (Sequence<String>) -> Boolean {
    override fun invoke(lines: Sequence<String>): Boolean {
        return lines.any { it.contains("GenuineIntel") || it.contains("AuthenticAMD") }
    }

}
