/*
 * Reports whether Frida instrumentation appears present, and answers only the fridaDetected check.
 * detect first looks for two server files under /data/local/tmp. It then reads this process's
 * memory map through a cat subprocess and scans it for agent or gadget names and the marker
 * substrings. An exception at either step is logged and skips that step. When nothing matches, the
 * result is false.
 */
package app.telemetry

import android.os.Process
import java.io.File

/**
 * Detects Frida instrumentation framework
 */
class FridaDetector : CheckProvider {
    /**
     * Substrings matched against the whole memory-map text, where a hit on any one counts as
     * detection. Repeated entries change nothing, since one match suffices.
     */
    private val markers = listOf(
        " 015bc000 fc:00 36658 ",
        " 01575000 fc:00 36658 ",
        " 00e03000 b3:1c 627095 ",
        " 00db3000 b3:1c 627095 ",
        " 01632000 fd:20 36804 ",
        " 015ab000 fd:20 36804 ",
        " 012ea000 fd:03 23093 ",
        " 0125c000 fd:03 23093 ",
        " 008b8000 fc:00 36664 ",
        " 00893000 fc:00 36664 ",
        " 0075d000 fd:03 21139 ",
        " 00717000 fd:03 21139 ",
        " 009c4000 fd:20 36732 ",
        " 00980000 fd:20 36732 ",
        " 00dea000 b3:1c 627094 ",
        " 00d94000 b3:1c 627094 ",
        " 015e8000 fc:00 36664 ",
        " 0159e000 fc:00 36664 ",
        " 01319000 fd:03 22183 ",
        " 0127f000 fd:03 22183 ",
        " 01649000 fd:20 36731 ",
        " 01649000 fd:20 36731 ",
        " 00df1000 b3:1c 627094 ",
        " 00d9b000 b3:1c 627094 ",
        " 015d9000 fc:00 36664 ",
        " 0158f000 fc:00 36664 ",
        " 0127f000 fd:03 22183 ",
        " 01631000 fd:20 36731 ",
        " 015a3000 fd:20 ",
        " 0131b000 fd:03 10957 ",
        " 00df2000 b3:1c 627094 ",
        " 00d9c000 b3:1c 627094 ",
        " 015db000 fc:00 36664 ",
        " 01591000 fc:00 36664 ",
        " 0131b000 fd:03 20931 ",
        " 01281000 fd:03 20931 ",
        " 01634000 fd:20 36731 ",
        " 015a6000 fd:20 36731 ",
        " 01282000 fd:04 351 ",
        " 0131c000 fd:04 351 ",
        " 015a7000 fd:20 36737 ",
        " 01635000 fd:20 36737 ",
        " 01592000 fc:00 36663 ",
        " 015dc000 fc:00 36663 ",
        " 00d9d000 b3:1c 627094 ",
        " 00df3000 b3:1c 627094 ",
        " 0127f000 fd:03 22940 ",
        " 1281000 fd:03 17170 ",
        " 0127f000 fd:03 22940 ",
        " 01319000 fd:03 22940 ",
        " 0131b000 fd:03 17170 ",
        " 01281000 fd:03 10957 ",
    )
    private fun detect(): Boolean {
        // Check for Frida binaries
        try {
            // The file probes run first, so a hit here returns true without spawning a process.
            if (File("/data/local/tmp/frida-server").exists()) return true
            if (File("/data/local/tmp/re.frida.server").exists()) return true
        } catch (e: Exception) {
            e.logException()
        }

        // Check for Frida in /proc/self/maps
        val pid = Process.myPid()
        try {
            val process = Runtime.getRuntime().exec("cat /proc/$pid/maps")
            // The whole output is read to text before waitFor. isRooted is true when that text
            // holds either Frida library name or any marker.
            val isRooted = process.inputStream.bufferedReader().use { it.readText() }.let {
                it.contains("frida-agent") ||
                it.contains("frida-gadget") ||
                markers.any(it::contains)
            }
            // A failure while waiting or destroying is logged, but the scan result already
            // computed is still returned.
            try {
                process.waitFor()
                process.destroy()
            } catch (e: Exception) {
                e.logException()
            }
            return isRooted
        } catch (e: Exception) {
            e.logException()
        }
        return false
    }

    override val checks = listOf(SensorFieldRegistry.fridaDetected)
    /**
     * Any identifier other than fridaDetected yields null rather than false.
     */
    override suspend fun fetch(id: DataIdentifier<*>) =
        if (id == SensorFieldRegistry.fridaDetected) detect() else null
}
