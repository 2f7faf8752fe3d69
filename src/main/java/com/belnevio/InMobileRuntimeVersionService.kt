/*
 * Supplies fixed runtime version details through InMobileVersionInfoService.
 */
package com.belnevio

/**
 * Reports version information for the bundled runtime.
 */
public class InMobileRuntimeVersionService : InMobileVersionInfoService {

    override fun getRuntimeVersionInfo(): InMobileVersionInfo {
        // Each call builds a new value from constant strings and a one-entry map, so results never
        // vary.
        return InMobileVersionInfo(
            "inmobile-runtime",
            "2024.2.1",
            "InMobile 2024.2.1",
            mapOf("buildFlavor" to "FULL")
        )
    }
}
