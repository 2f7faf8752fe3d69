/*
 * Serializable theme model pairing a name with a string-to-string configuration map.
 */
package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.Serializable

@Serializable
internal data class CaptureSDKTheme(
    val config: Map<String, String>,
    val name: String
)
