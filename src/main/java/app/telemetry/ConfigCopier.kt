/*
 * Maps an InMobileConfig to its copy with advertisingID set to the string given at construction.
 */
package app.telemetry

import com.belnevio.InMobileConfig

private class ConfigCopier(private val setting:String): Function1<InMobileConfig, InMobileConfig> {
    override fun invoke(config: InMobileConfig): InMobileConfig {
        return config.copy(advertisingID = setting)
    }
}
