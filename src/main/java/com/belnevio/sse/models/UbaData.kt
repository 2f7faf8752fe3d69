/*
 * Gson fills payload from the JSON key "b_payload", leaving it as an unparsed JsonElement.
 */
package com.belnevio.sse.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class UbaData(
    @SerializedName("b_payload")
    val payload: JsonElement
)
