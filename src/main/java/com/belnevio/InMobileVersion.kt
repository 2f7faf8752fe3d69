/*
 * Reads the runtime version name once, on first access, from providers found by ServiceLoader.
 */
package com.belnevio

import java.util.ServiceLoader

public object InMobileVersion {
    public val inMobileRuntimeVersionName: String

    init {
        val serviceLoader = ServiceLoader.load(InMobileVersionInfoService::class.java)
        val listVersions = serviceLoader
            .map { it.getRuntimeVersionInfo() }
            .toList()
        // Only the first provider whose module id matches counts; if none does, initialization
        // throws IllegalStateException and the object can't be used.
        val runtimeVersion = checkNotNull(listVersions.firstOrNull { it.moduleId == "inmobile-runtime" }) {
            "A version of InMobile runtime was not found"
        }
        inMobileRuntimeVersionName = runtimeVersion.versionDescription
    }
}
