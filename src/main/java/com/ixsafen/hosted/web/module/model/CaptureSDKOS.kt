/*
 * A serializable name and version pair, encoded as two strings.
 */
package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.Serializable

@Serializable
public data class CaptureSDKOS(
    val name: String,
    val version: String,
)
