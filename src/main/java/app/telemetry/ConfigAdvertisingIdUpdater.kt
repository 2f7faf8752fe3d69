package app.telemetry

import com.belnevio.InMobileConfig

class ConfigAdvertisingIdUpdater(val advertisingId: String) :
    Function1<InMobileConfig, InMobileConfig> {
    override fun invoke(config: InMobileConfig): InMobileConfig {
        // Returns a copy with only advertisingId replaced. The input config is not
        // changed.
        return config.copy(advertisingID = advertisingId)
    }
}
