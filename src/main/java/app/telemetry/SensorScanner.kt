/*
 * Answers two motion checks by briefly listening to device sensors. Each request registers one new
 * SensorForwarder for the requested sensor types, waits a fixed window while it feeds a new
 * MotionSampler, then unregisters. The accelerometer check reduces the result to a magnitude and
 * an out-of-band flag, and the gyro check returns the sampler's snapshot.
 */
package app.telemetry

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.core.content.getSystemService
import kotlinx.coroutines.delay

class SensorScanner(
    private val appContext: Context,
) : CheckProvider {

    companion object {
        val LOG_DISPATCHER: LogDispatcher = LogDispatcher

        private const val SAMPLE_DELAY_MS = 100L
        /**
         * The band around standard gravity (about 9.81) is exclusive: a magnitude of 9.8 gives
         * false, while 9.4, 10.5 or 0.0 give true.
         */
        private const val LOWER_GRAVITY_BOUND = 9.4
        private const val UPPER_GRAVITY_BOUND = 10.2
    }

    override val checks: List<DataIdentifier<out Any>> = listOf(
        SensorFieldRegistry.accelerometerSnapshot,
        SensorFieldRegistry.accelerometerGyro,
    )

    override suspend fun fetch(identifier: DataIdentifier<*>): Any? {
        val registry = SensorFieldRegistry
        return when (identifier) {
            registry.accelerometerSnapshot -> {
                val averages = readSensors(listOf(Sensor.TYPE_ACCELEROMETER))
                val magnitude = averages.accelMagnitude()
                // true when the mean reading lies outside the expected gravity range
                val result = !(magnitude > LOWER_GRAVITY_BOUND && magnitude < UPPER_GRAVITY_BOUND)
                AccelerometerModel(magnitude.toString(), result.toString())
            }
            registry.accelerometerGyro -> readSensors(
                listOf(
                    Sensor.TYPE_ACCELEROMETER,
                    Sensor.TYPE_GYROSCOPE,
                ),
            ).snapshot()
            else -> null
        }
    }

    private suspend fun readSensors(sensorTypes: List<Int>): MotionSampler {
        // If no SensorManager is available, error throws IllegalStateException.
        val sensorManager = appContext.getSystemService<SensorManager>()
            ?: error("SensorManager unavailable")
        val averager = MotionSampler()
        val listener = SensorForwarder(averager)
        try {
            for (type in sensorTypes) {
                sensorManager.registerListener(
                    listener,
                    sensorManager.getDefaultSensor(type),
                    SensorManager.SENSOR_DELAY_GAME,
                )
            }
            // Results reflect only the events delivered during this 100 ms window.
            delay(SAMPLE_DELAY_MS)
            return averager
        } finally {
            sensorManager.unregisterListener(listener)
        }
    }
}
