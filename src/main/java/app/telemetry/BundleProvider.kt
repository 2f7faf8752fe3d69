package app.telemetry

object BundleProvider {

    fun getApiLevelRange(): ApiLevelRange {
        // The range is fetched from DeviceInfoProvider2 on every call and is not stored here.
        return DeviceInfoProvider2.defaultVersion
    }
}
