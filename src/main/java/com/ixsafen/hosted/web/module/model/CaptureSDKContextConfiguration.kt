/*
 * Serializable configuration flags, where isSupportsExternalLink is read and written under the
 * serial name supportsExternalLink.
 */
package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class CaptureSDKContextConfiguration(
    @SerialName("supportsExternalLink")
    val isSupportsExternalLink: Boolean,
)
