package app.telemetry

class DataPartitionInfoCollector(private val source: DeviceInfoProvider2) {

    /**
     * The result is nullable, so callers must handle having no partition info.
     */
    suspend fun collect(): DataPartitionInfo? = source.readBootTimes()
}
