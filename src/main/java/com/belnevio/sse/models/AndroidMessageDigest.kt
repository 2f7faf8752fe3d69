/*
 * Package entry whose digests default to empty; Gson reads versionCode from the "version_code"
 * JSON key.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class AndroidMessageDigest(
        val name: String? = null,

        @SerializedName("version_code")
        val versionCode: String? = null,

        val digests: List<String> = emptyList()
)
