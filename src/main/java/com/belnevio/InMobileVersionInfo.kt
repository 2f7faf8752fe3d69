/*
 * Describes one module's version, with optional string extras keyed by constants like the
 * build-flavor key.
 */
package com.belnevio

public data class InMobileVersionInfo(
    val moduleId: String,
    val versionNum: String,
    val versionDescription: String,
    val extras: Map<String, String> = emptyMap()
) {
    public companion object {
        public const val EXTRA_BUILD_FLAVOR: String = "buildFlavor"
    }
}
