/*
 * Logs each sensor event and passes accelerometer and gyroscope readings to a MotionSampler as x,
 * y, z; other sensor types are only logged.
 */
package app.telemetry

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class SensorForwarder(private val delegate: MotionSampler) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) {
        LogDispatcher.debugFormat("${event.sensor.name}: ${event.values.joinToString()}")
        // Failures such as a values array with fewer than three entries are caught here and logged
        // as warnings, so they never escape the listener callback.
        event.runCatching {
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    val (x, y, z) = event.values
                    delegate.addAccelerometerSample(x, y, z)
                }
                Sensor.TYPE_GYROSCOPE -> {
                    val (x, y, z) = event.values
                    delegate.addGyroscopeSample(x, y, z)
                }
            }
        }.onFailure {
            LogDispatcher.warnFormat(SensorErrorMessage()); LogDispatcher.warnThrowable(it)
        }
    }
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
