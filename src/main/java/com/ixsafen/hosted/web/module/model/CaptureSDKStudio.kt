package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The workflow task a hosted web module runs for, with its config and input.
 */
@Serializable
internal data class CaptureSDKStudio(
    val taskId: String,
    val config: JsonObject,
    val input: JsonObject,
)
