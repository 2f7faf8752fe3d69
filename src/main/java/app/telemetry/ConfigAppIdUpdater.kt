package app.telemetry

import com.belnevio.InMobileConfig

class ConfigAppIdUpdater(val appId: String) :
    (InMobileConfig) -> InMobileConfig {

    override fun invoke(config: InMobileConfig): InMobileConfig {

        // copy leaves the passed config unchanged; the result differs only in appID.
        return config.copy(
            appID = appId
        )
    }
}
