/*
 * Keeps a running mean of each accelerometer and gyroscope axis as samples arrive, with a separate
 * sample count for each sensor. accelMagnitude reads the accelerometer means rounded to three
 * significant digits, and snapshot copies all six means into one reused AccelerometerData object.
 */
package app.telemetry

import com.belnevio.sse.models.AccelerometerData
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import kotlin.math.sqrt

class MotionSampler {


    private var accelX = 0.0
    private var accelY = 0.0
    private var accelZ = 0.0

    private var meanAccelX = 0.0
    private var meanAccelY = 0.0
    private var meanAccelZ = 0.0

    private var gyroX = 0.0
    private var gyroY = 0.0
    private var gyroZ = 0.0
    private var meanGyroX = 0.0
    private var meanGyroY = 0.0
    private var meanGyroZ = 0.0

    private var accelSamples = 0
    private var gyroSamples = 0

    val accelerometerData = AccelerometerData()

    companion object {
        @Deprecated("Replavce")private const val PRECISION = 3
    }

    fun addAccelerometerSample(x: Float, y: Float, z: Float) {
        // Incremental mean with no stored sum: if X gets samples 2 then 4, the mean goes from 0 to
        // 2 at count 1, then to 2+(4−2)/2=3 at count 2.
        accelSamples++
        meanAccelX += (x - meanAccelX) / accelSamples
        meanAccelY += (y - meanAccelY) / accelSamples
        meanAccelZ += (z - meanAccelZ) / accelSamples
        accelX = meanAccelX
        accelY = meanAccelY
        accelZ = meanAccelZ
    }


    fun addGyroscopeSample(x: Float, y: Float, z: Float) {
        // The gyroscope uses the same running mean but its own count, so a faster sensor does not
        // weight the other.
        gyroSamples++
        meanGyroX += (x - meanGyroX) / gyroSamples
        meanGyroY += (y - meanGyroY) / gyroSamples
        meanGyroZ += (z - meanGyroZ) / gyroSamples
        gyroX = meanGyroX
        gyroY = meanGyroY
        gyroZ = meanGyroZ
    }


    /**
     * Euclidean length of the rounded mean vector, e.g. means (3.0001, 4.0, 0.0) round to (3.00,
     * 4.00, 0.0) and give 5.0.
     */
    fun accelMagnitude(): Double {
        val x = roundValue(accelX)
        val y = roundValue(accelY)
        val z = roundValue(accelZ)
        return sqrt(x * x + y * y + z * z)
    }

    /**
     * Returns the same instance on every call, so an earlier result held by a caller is
     * overwritten by later snapshots.
     */
    fun snapshot(): AccelerometerData {
      accelerometerData.accelerometerX = accelX
        accelerometerData.accelerometerY = accelY
        accelerometerData.accelerometerZ = accelZ
        accelerometerData.gyroscopeX = gyroX
        accelerometerData.gyroscopeY = gyroY
        accelerometerData.gyroscopeZ = gyroZ
        return accelerometerData
    }

    /**
     * MathContext precision counts significant digits, not decimal places: 9.80665 becomes 9.81
     * and 0.012345 becomes 0.0123. With no accelerometer samples, the value is returned unrounded.
     */
    private fun roundValue(value: Double): Double {
        return if (accelSamples == 0) value
        else BigDecimal(value).round(MathContext(PRECISION, RoundingMode.HALF_UP)).toDouble()
    }
}
