package app.telemetry

import com.belnevio.InMobileConfig

class ConfigCopyLambda2(val alternativeIdentifiers: String) :
    Function1<InMobileConfig, InMobileConfig> {
    override fun invoke(config: InMobileConfig): InMobileConfig {
        // Returns a copy with only alternativeIdentifiers replaced. The input config is not
        // changed.
        return config.copy(advertisingID = alternativeIdentifiers)
    }
}
