package app.telemetry

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject

class CameraInfoProvider(appContext: Context, disclosureService: DisclosureHolder) :
    SingleKeyProvider<JsonArray>(
        DeviceLogKeys.cameraInfo(),
        DisclosureManager(appContext, disclosureService, 21),
    ) {

    private val appContext: Context

    init {
        this.appContext = appContext
    }

    protected override suspend fun provide(): JsonArray {
        val builder = JsonArrayBuilder()
        // A missing service or a null id list gives an empty array rather than an error.
        val camera2Manager = appContext.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
        if (camera2Manager != null) {
            val cameraIdList = CameraIdReader.readIds(camera2Manager)
            if (cameraIdList != null) {
                for (id in cameraIdList) {
                    builder.addJsonObject(CameraInfoBuilder(camera2Manager, id, this))
                }
            }
        }
        return builder.build()
    }

    private fun getFpsRange(characteristics: CameraCharacteristics, map: StreamConfigurationMap?): Pair<Int, Int>? {
        val capabilities = CharacteristicsGetter.getCharacteristic(characteristics, CapabilityKeys.capabilities()) as IntArray?
        if (capabilities == null || !capabilities.contains(9)) return null
        val fpsRanges = (HighSpeedFpsRanges.getHighSpeedFpsRanges(map))?.takeIf { it.isNotEmpty() } ?: return null
        // Spans the lowest lower bound to the highest upper bound: (30, 120) and (60, 240) give
        // (30, 240).
        var fps = Pair(fpsRanges.minOf { RangeLowerReader.getLower2(it) }, fpsRanges.maxOf { RangeUpperReader.getUpper2(it) })
        return fps
    }

    private fun getJpegSizeRange(map: StreamConfigurationMap?): Pair<Int, Int>? {
        // A null or empty size list returns null, never a zero pair.
        val jpegSizes = OutputSizes.getOutputSizes2(map, 256)?.takeIf { it.isNotEmpty() } ?: return null
        // Width and height are maximized separately: 4000x3000 and 3000x4000 give (4000, 4000).
        var jpegSizeRange = Pair(jpegSizes.maxOf { ImageWidths.widthOf(it) }, jpegSizes.maxOf { ImageSizes.heightOf(it) })
        return jpegSizeRange
    }
}
