/*
 * Reads one camera's characteristics from CameraManager and writes them as flat fields into a
 * kotlinx JSON object builder. Resolution and frame-rate ranges come from the CameraInfoProvider,
 * which is given the stream configuration map. Every other field is read straight from the
 * characteristics. Missing or wrongly typed values fall back to 0, false, null or "Unspecified"
 * instead of failing.
 */
package app.telemetry

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Range
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

internal class CameraInfoBuilder(
    private val cameraManager: CameraManager,
    private val cameraId: String,
    private val cameraInfoProvider: CameraInfoProvider
) : Function1<JsonObjectBuilder, Unit> {
    override fun invoke(builder: JsonObjectBuilder) {
        // CameraManager throws here if the id is unknown or the camera cannot be accessed, so
        // nothing is written to the builder in that case.
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)

        // A cameraId that is not numeric is written as null.
        builder.put("camera_id", cameraId.toIntOrNull())

        // LENS FACING
        val lensFacingString = when (val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING) as? Int) {
            // External lenses and a missing key both fall through to Unspecified.
            CameraCharacteristics.LENS_FACING_FRONT -> "Front"
            CameraCharacteristics.LENS_FACING_BACK -> "Back"
            else -> "Unspecified"
        }
        builder.put("lens_facing", lensFacingString)

        // RESOLUTION
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) as? StreamConfigurationMap
        val resolution = map?.let {
            cameraInfoProvider.getJpegSizeRange(it)
        }
        // With no configuration map or no size pair, width and height are both written as 0 rather
        // than null.
        builder.put("max_resolution_width", resolution?.first?.toInt() ?: 0)
        builder.put("max_resolution_height", resolution?.second?.toInt() ?: 0)

        // FPS RANGE
        val fpsRange = map?.let {
            cameraInfoProvider.getFpsRange(characteristics, it)
        }
        // Unlike resolution, missing frame rates are written as JSON null rather than 0.
        builder.put("min_frame_rate", fpsRange?.first)
        builder.put("max_frame_rate", fpsRange?.second)

        // ZOOM FACTOR
        val maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as? Float
        builder.put("max_zoom_factor", maxZoom ?: 0.0f)

        // ISO VALUES
        val isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE) as? Range<*>
        // A sensitivity range of 100 to 3200 becomes the string "100,3200"; an absent range writes
        // null.
        val isoString = isoRange?.let { range ->
            "${range.lower},${range.upper}"
        }
        builder.put("iso_values", isoString)

        // AUTO FOCUS
        val afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES) as? IntArray
        // Only the AUTO mode counts, so a device listing just continuous modes reports false.
        val afSupported = afModes?.contains(CameraCharacteristics.CONTROL_AF_MODE_AUTO) == true
        builder.put("auto_focus_supported", afSupported)

        // AUTO EXPOSURE LOCK
        val aeLockSupported = characteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE) as? Boolean
        builder.put("auto_exposure_lock_supported", aeLockSupported ?: false)

        // FLASH
        val flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) as? Boolean
        builder.put("flash_supported", flashSupported ?: false)

        // FACE DETECTION
        val faceDetection = characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT) as? Int
        // The key holds a maximum face count, so any nonzero count marks support.
        builder.put("face_detection_supported", (faceDetection ?: 0) != 0)

        // EV COMPENSATION
        val evPerStepRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE) as? Range<*>
        // Both bounds must be nonzero, so a range of -12 to 0 reports false.
        val evSupported = evPerStepRange?.let { range ->
            range.upper != 0 && range.lower != 0
        } ?: false
        builder.put("ev_compensation_supported", evSupported)

        // AREA METERING
        val meteringAreas = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) as? Int
        // An absent value means unsupported, as with face detection.
        builder.put("ev_metering_supported", (meteringAreas ?: 0) != 0)
    }
}
