package app.telemetry

import com.belnevio.InMobileConfig

class ConfigFeatureUpdater(val featureName: String) :
    (InMobileConfig) -> InMobileConfig {

    override fun invoke(config: InMobileConfig): InMobileConfig {

        // copy leaves the passed config unchanged; the result differs only in featureId.
        return config.copy(
            appID = featureName
        )
    }
}
