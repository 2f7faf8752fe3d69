package com.belnevio.sse.models

import kotlinx.serialization.Serializable

/**
 * The ROOT_INFO log entry.
 */
@Serializable
data class RootModel(
    val status: String,
    val reasonCode: String,
    val sdkVersion: String,
    val versionName: String?,
    val sigFileVersion: String?,
    val rootlist: List<String>?,
)
