/*
 * Collects Camera2 details into a JSON array, one object per camera ID the system reports. provide
 * builds each object with CameraInfoBuilder and passes this provider along with it. The two
 * internal helpers reduce a camera's stream configuration to a pair of numbers, or to null when
 * the data is missing. The base class gets a DisclosureManager built with the Lollipop API level.
 */
package app.telemetry

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray

class CameraInfoProvider(appContext: Context, disclosureService: DisclosureHolder) :
    SingleKeyProvider<JsonArray>(
        DeviceLogKeys.cameraInfo,
        DisclosureManager(appContext, disclosureService, Build.VERSION_CODES.LOLLIPOP),
    ) {

    private val appContext: Context

    init {
        this.appContext = appContext
    }

    /**
     * If the camera service isn't a CameraManager or the ID list is null, the result is an empty
     * array, not an error.
     */
    override suspend fun provide(): JsonArray = buildJsonArray {
        val camera2Manager = appContext.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
        if (camera2Manager != null) {
            val cameraIdList = camera2Manager.cameraIdList
            if (cameraIdList != null) {
                for (id in cameraIdList) {
                    addJsonObject(CameraInfoBuilder(camera2Manager, id, this@CameraInfoProvider))
                }
            }
        }
    }

    /**
     * Returns null without the constrained high-speed video capability or without ranges;
     * otherwise the lowest lower and highest upper bound, e.g. [120,120] and [60,240] give
     * (60,240).
     */
    internal fun getFpsRange(characteristics: CameraCharacteristics, map: StreamConfigurationMap?): Pair<Int, Int>? {
        val capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
        if (capabilities == null || !capabilities.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO)) return null
        val fpsRanges = map?.highSpeedVideoFpsRanges?.takeIf { it.isNotEmpty() } ?: return null
        return Pair(fpsRanges.minOf { it.lower }, fpsRanges.maxOf { it.upper })
    }

    internal fun getJpegSizeRange(map: StreamConfigurationMap?): Pair<Int, Int>? {
        val jpegSizes = map?.getOutputSizes(ImageFormat.JPEG)?.takeIf { it.isNotEmpty() } ?: return null
        // The maxima are taken independently, so sizes 4000x3000 and 3000x4000 give (4000, 4000).
        return Pair(jpegSizes.maxOf { it.width }, jpegSizes.maxOf { it.height })
    }
}
