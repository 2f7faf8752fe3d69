package app.telemetry

object BundleProvider {

    fun getApiLevelRange(): ApiLevelRange {
        // The range is fetched from AugmentedDeviceInfoProvider on every call and is not stored here.
        return AugmentedDeviceInfoProvider.minApiRange
    }
}
