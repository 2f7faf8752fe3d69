package app.telemetry

import com.belnevio.InMobileConfig

class ConfigLogUrlUpdater(private val value: String): (InMobileConfig) -> InMobileConfig {
    override fun invoke(config: InMobileConfig): InMobileConfig {
        // Every call sets logURL to the same value given at construction.
        return config.copy(logURL = value)
    }
}
