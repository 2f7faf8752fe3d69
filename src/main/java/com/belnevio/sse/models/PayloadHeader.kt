/*
 * Gson-mapped model pairing a data string with its digest and a gzip flag.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers may omit gzip, which then stays false.
 */
data class PayloadHeader(
    @SerializedName("data")
    var data: String,

    @SerializedName("digest")
    var digest: String,

    @SerializedName("gzip")
    var gzip: Boolean = false
)
