/*
 * Serializable payload pairing the client configuration with the studio data; neither field has a
 * default, so both must be present.
 */
package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.Serializable

@Serializable
internal data class CaptureSDKBootstrapConfig(
    val clientConfiguration: CaptureSDKClientConfiguration,
    val studio: CaptureSDKStudio,
)
