package com.belnevio.sse.models

/**
 * A risk model sent by the server; field names are the wire names.
 */
data class MLModel(
    val model_id: Int,
    val model_version: String,
    val model_data: String? = null,
    val enabled: Boolean = true,
)
