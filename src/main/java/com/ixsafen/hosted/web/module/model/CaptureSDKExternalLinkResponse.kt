/*
 * Serializable response that carries a single url string, with no other fields.
 */
package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.Serializable

@Serializable
public data class CaptureSDKExternalLinkResponse(
    val url: String,
)
