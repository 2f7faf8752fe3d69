/*
 * Wraps a list read from the JSON key disabled_logs, defaulting to empty.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class DisabledLogs (
    @SerializedName(value = "disabled_logs")
    val disabledLogs: List<String> = listOf()
)
