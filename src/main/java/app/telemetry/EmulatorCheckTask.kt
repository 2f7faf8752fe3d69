/*
 * Lazily computes emulator data and caches it on the detector. The first run creates EmulatorData
 * and sets its score, and later runs return that same cached object.
 */
package app.telemetry

import com.belnevio.sse.models.EmulatorData

internal class EmulatorCheckTask(private val detector: EmulatorDetector) {
    suspend fun run(): EmulatorData {
        if (detector.emulatorData == null) {
            detector.emulatorData = EmulatorData()
            detector.emulatorData?.emulatorScore = EmulatorDetector.getScore(detector)
        }
        return detector.emulatorData!!
    }
}
