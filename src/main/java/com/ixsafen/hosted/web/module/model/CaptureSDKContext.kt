/*
 * Serializable record of the SDK's platform, version, operating system and configuration flags,
 * grouped together.
 */
package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.Serializable

@Serializable
public data class CaptureSDKContext(
    val platform: String,
    val version: String,
    val os: CaptureSDKOS,
    val configuration: CaptureSDKContextConfiguration,
)
