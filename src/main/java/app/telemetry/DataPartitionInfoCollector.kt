/*
 * Delegates to the provider's readDataPartitionInfo and returns its possibly null result
 * unchanged.
 */
package app.telemetry

class DataPartitionInfoCollector(private val source: AugmentedDeviceInfoProvider) {

    suspend fun collect(): DataPartitionInfo? = source.readDataPartitionInfo()
}
