/*
 * Groups an encrypted body string with its required header and integrity parts, each under its own
 * JSON key.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

public data class Payload(
        @SerializedName("encryptedBody") var encryptedBody: String,
        @SerializedName("header") var header: PayloadHeader,
        @SerializedName("integrity") var integrity: PayloadIntegrity)
